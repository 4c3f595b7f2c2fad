/*
 * Listens on the ivStep2 fade started by FirstTabFadeListener and passes control on to the
 * activity's step-3 fade-in. Its end and repeat callbacks do nothing.
 */
package com.cyvolio.cloud.tmp;

import android.view.animation.Animation;

final class FirstTabFadeEndListener implements Animation.AnimationListener {
	final FirstTabFadeListener parent;

	FirstTabFadeEndListener(FirstTabFadeListener listener) {
		this.parent = listener;
	}

	public final void onAnimationEnd(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	/**
	 * fadeInStep3 runs as ivStep2's fade begins, not after it ends.
	 */
	public final void onAnimationStart(Animation animation) {
		PCTransferActivity.fadeInStep3(parent.activity);
	}
}
