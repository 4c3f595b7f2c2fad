package com.cyvolio.cloud.tmp;

import android.view.animation.Animation;

final class SecondTabFadeEndListener implements Animation.AnimationListener {
	final SecondTabFadeListener parent;

	SecondTabFadeEndListener(SecondTabFadeListener paramSecondTabFadeListener) {
		this.parent = paramSecondTabFadeListener;
	}

	public final void onAnimationEnd(Animation paramAnimation) {
	}

	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	/**
	 * fadeInStep4 runs as ivStep3's fade begins, not after it ends.
	 */
	public final void onAnimationStart(Animation paramAnimation) {
		PCTransferActivity.fadeInStep4(parent.activity);
	}
}
