/*
 * Listener on the show step of the badge chain. When show ends, it starts the in animation it was
 * given, keeping the steps in order on the same badge view.
 */
package com.cyvolio.cloud.commonview;

import android.view.animation.Animation;

final class ShowNextAnimationListener implements Animation.AnimationListener {

	final DownloadEntranceView view;
	final Animation nextAnimation;

	ShowNextAnimationListener(DownloadEntranceView view, Animation nextAnimation) {
		this.view = view;
		this.nextAnimation = nextAnimation;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.badge.startAnimation(nextAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
