/*
 * Works with ShowMenuAnimationListener on the browser's sliding menu, and only its end callback
 * does anything.
 */
package com.cyvolio.cloud.web;

import android.view.View;
import android.view.animation.Animation;

/** The menu is gone once it has slid out. */
final class HideMenuAnimationListener implements Animation.AnimationListener {
	final ThunderBrowserActivity activity;

	HideMenuAnimationListener(ThunderBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hiding waits until the slide-out ends, so the menu stays drawn while it animates away.
		activity.slideLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
