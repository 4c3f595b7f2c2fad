/*
 * Listener on the in step of the badge chain. When in ends, it starts the out animation, whose
 * listener then clears the view's animating flag.
 */
package com.cyvolio.cloud.commonview;

import android.view.animation.Animation;

final class StartNextAnimationListener implements Animation.AnimationListener {

	final DownloadEntranceView view;
	final Animation nextAnimation;

	StartNextAnimationListener(DownloadEntranceView view, Animation nextAnimation) {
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
