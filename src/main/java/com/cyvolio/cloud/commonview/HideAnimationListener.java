/*
 * Listener for the out animation, the last step of the badge chain. When out ends, it clears the
 * view's animating flag, so isAnimating reports false.
 */
package com.cyvolio.cloud.commonview;

import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {

	final DownloadEntranceView view;

	HideAnimationListener(DownloadEntranceView view) {
		this.view = view;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
