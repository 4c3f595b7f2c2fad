package com.cyvolio.cloud.task.bt;

import android.view.View;
import android.view.animation.Animation;

/** The delete button slid out of edit mode: it goes away. */
final class HideAnimationListener implements Animation.AnimationListener {
	private final BtTaskFileManager owner;

	HideAnimationListener(BtTaskFileManager owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.deleteButton.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
