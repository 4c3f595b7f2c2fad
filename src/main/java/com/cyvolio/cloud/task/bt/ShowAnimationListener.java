package com.cyvolio.cloud.task.bt;

import android.view.animation.Animation;

/** The delete button slid in for edit mode: it can be pressed once it is there. */
final class ShowAnimationListener implements Animation.AnimationListener {
	private final BtTaskFileManager owner;

	ShowAnimationListener(BtTaskFileManager owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.deleteButton.setEnabled(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.enableDeleteButton();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
