/*
 * Listens on the ivStep3 fade started by SecondTabFadeListener and passes control on to the
 * activity's step-4 fade-in. Its end and repeat callbacks do nothing.
 */
package com.cyvolio.cloud.tmp;

import android.view.animation.Animation;

final class SecondTabFadeEndListener implements Animation.AnimationListener {
	final SecondTabFadeListener parent;

	SecondTabFadeEndListener(SecondTabFadeListener listener) {
		this.parent = listener;
	}

	public final void onAnimationEnd(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	/**
	 * fadeInStep4 runs as ivStep3's fade begins, not after it ends.
	 */
	public final void onAnimationStart(Animation animation) {
		PCTransferActivity.fadeInStep4(parent.activity);
	}
}
