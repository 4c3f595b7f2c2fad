package com.cyvolio.cloud.tmp;

import android.view.animation.Animation;

final class FirstTabFadeEndListener implements Animation.AnimationListener {
	final FirstTabFadeListener parent;

	FirstTabFadeEndListener(FirstTabFadeListener paramFirstTabFadeListener) {
		this.parent = paramFirstTabFadeListener;
	}

	public final void onAnimationEnd(Animation paramAnimation) {
	}

	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	/**
	 * fadeInStep3 runs as ivStep2's fade begins, not after it ends.
	 */
	public final void onAnimationStart(Animation paramAnimation) {
		PCTransferActivity.fadeInStep3(parent.activity);
	}
}
