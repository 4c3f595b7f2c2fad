package com.cyvolio.cloud.web;

import android.view.animation.Animation;

/** The menu is usable once it has slid in. */
final class ShowMenuAnimationListener implements Animation.AnimationListener {
	final ThunderBrowserActivity activity;

	ShowMenuAnimationListener(ThunderBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.slideLayout.setEnabled(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.slideLayout.setEnabled(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
