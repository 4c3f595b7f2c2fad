package com.cyvolio.cloud.tmp;

import android.view.animation.Animation;

final class ThirdTabFadeEndListener implements Animation.AnimationListener {
	final ThirdTabFadeListener parent;

	ThirdTabFadeEndListener(ThirdTabFadeListener paramThirdTabFadeListener) {
		this.parent = paramThirdTabFadeListener;
	}

	public final void onAnimationEnd(Animation paramAnimation) {
	}

	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	/**
	 * fadeInStep5 runs as ivStep4's fade begins, not after it ends.
	 */
	public final void onAnimationStart(Animation paramAnimation) {
		PCTransferActivity.fadeInStep5(parent.activity);
	}
}
