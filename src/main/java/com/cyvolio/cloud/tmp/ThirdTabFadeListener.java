/*
 * When the animation it listens to ends, it fades ivStep4 from 0.8 to 0.15 alpha over one second
 * and attaches ThirdTabFadeEndListener to continue the step sequence.
 */
package com.cyvolio.cloud.tmp;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class ThirdTabFadeListener implements Animation.AnimationListener {
	final PCTransferActivity activity;

	ThirdTabFadeListener(PCTransferActivity activity) {
		this.activity = activity;
	}

	public final void onAnimationEnd(Animation finished) {
		AlphaAnimation animation = new AlphaAnimation(0.8F, 0.15F);
		animation.setDuration(1000L);
		// Fill-after keeps ivStep4 at 0.15 alpha once the fade ends, instead of letting it jump
		// back.
		animation.setFillAfter(true);
		animation.setAnimationListener(new ThirdTabFadeEndListener(this));
		activity.ivStep4.startAnimation(animation);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
