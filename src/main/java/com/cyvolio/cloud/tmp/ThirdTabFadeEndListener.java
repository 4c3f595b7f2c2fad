/*
 * Listens on the ivStep4 fade started by ThirdTabFadeListener and passes control on to the
 * activity's step-5 fade-in. Its end and repeat callbacks do nothing.
 */
package com.cyvolio.cloud.tmp;

import android.view.animation.Animation;

final class ThirdTabFadeEndListener implements Animation.AnimationListener {
	final ThirdTabFadeListener parent;

	ThirdTabFadeEndListener(ThirdTabFadeListener listener) {
		this.parent = listener;
	}

	public final void onAnimationEnd(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	/**
	 * fadeInStep5 runs as ivStep4's fade begins, not after it ends.
	 */
	public final void onAnimationStart(Animation animation) {
		PCTransferActivity.fadeInStep5(parent.activity);
	}
}
