/*
 * When the ivStep5 fade begins, it calls the activity's startFadeAnimation, so the next fade
 * overlaps this one. Its end and repeat callbacks do nothing.
 */
package com.cyvolio.cloud.tmp;

import android.view.animation.Animation;

final class FourthTabFadeEndListener implements Animation.AnimationListener {
	final FourthTabFadeListener parent;

	FourthTabFadeEndListener(FourthTabFadeListener listener) {
		this.parent = listener;
	}

	public final void onAnimationEnd(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
		parent.activity.startFadeAnimation();
	}
}
