package com.cyvolio.cloud.tmp;

import android.view.animation.Animation;

final class FourthTabFadeEndListener implements Animation.AnimationListener {
	final FourthTabFadeListener parent;

	FourthTabFadeEndListener(FourthTabFadeListener paramFourthTabFadeListener) {
		this.parent = paramFourthTabFadeListener;
	}

	public final void onAnimationEnd(Animation paramAnimation) {
	}

	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	/**
	 * startFadeAnimation runs as ivStep5's fade begins, not after it ends.
	 */
	public final void onAnimationStart(Animation paramAnimation) {
		parent.activity.startFadeAnimation();
	}
}
