/*
 * Finishes a card flip on the grid. When the first half of the rotation ends, the card stands
 * edge-on at 90 degrees. The new item is bound into the cell unseen at that point, and the second
 * half turns the card back into view.
 */
package com.cyvolio.cloud.frame.entertainment.guess;

import android.view.View;
import android.view.animation.Animation;

import com.cyvolio.cloud.commonview.animation.Rotate3dAnimation;
import com.cyvolio.cloud.model.protocol.data.GuessItem;

final class ElideAnimationListener implements Animation.AnimationListener
{
	final GuessLikeActivity activity;
	final int position;
	final GuessItem item;
	final View itemView;
	/**
	 * This is the second half to start, not the animation that just ended.
	 */
	final Rotate3dAnimation animation;

	ElideAnimationListener(GuessLikeActivity activity, int position, GuessItem item, View itemView, Rotate3dAnimation animation)
	{
		this.activity = activity;
		this.position = position;
		this.item = item;
		this.itemView = itemView;
		this.animation = animation;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		activity.adapter.updateItem(position, item);
		activity.adapter.bindView(itemView, position);
		itemView.startAnimation(this.animation);

		// Nulling the slot stops flipShownItem from matching this id and flipping the same cell
		// again.
		if (activity.shownItems != null && activity.shownItems.size() > position)
		{
			activity.shownItems.set(position, null);
		}
	}
}
