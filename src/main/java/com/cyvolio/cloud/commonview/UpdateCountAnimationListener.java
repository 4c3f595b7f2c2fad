/*
 * Listener on the hide animation, the first step of the badge chain.
 */
package com.cyvolio.cloud.commonview;

import android.view.animation.Animation;

final class UpdateCountAnimationListener implements Animation.AnimationListener {

	final DownloadEntranceView view;
	final Animation nextAnimation;

	UpdateCountAnimationListener(DownloadEntranceView view, Animation nextAnimation) {
		this.view = view;
		this.nextAnimation = nextAnimation;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The count is swapped while the badge is hidden, using the pendingCount current at this
		// moment, before show starts.
		view.updateBadge(view.pendingCount);
		view.badge.startAnimation(nextAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
