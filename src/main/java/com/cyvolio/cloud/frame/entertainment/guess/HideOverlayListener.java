/*
 * Hides the floating snapshot once the fly-away animation set ends, so the overlay does not stay
 * over the grid.
 */
package com.cyvolio.cloud.frame.entertainment.guess;

import android.view.View;
import android.view.animation.Animation;

final class HideOverlayListener implements Animation.AnimationListener
{
	final GuessLikeActivity activity;

	HideOverlayListener(GuessLikeActivity activity)
	{
		this.activity = activity;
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
		activity.overlayView.setVisibility(View.GONE);
	}
}
