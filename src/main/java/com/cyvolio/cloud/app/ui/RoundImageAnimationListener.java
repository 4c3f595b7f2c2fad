/*
 * Keeps a RoundImageView's animating flag in step with an animation: it is set true when the
 * animation starts and false when it ends, and repeats leave it unchanged.
 */
package com.cyvolio.cloud.app.ui;

import android.view.animation.Animation;

final class RoundImageAnimationListener implements Animation.AnimationListener {
	
	final RoundImageView view;
	
	RoundImageAnimationListener(RoundImageView view) {
		this.view = view;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		view.animating = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		view.animating = true;
	}
}
