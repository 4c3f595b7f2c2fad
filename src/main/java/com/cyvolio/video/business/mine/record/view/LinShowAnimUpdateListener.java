/*
 * Sets a LinearLayout's height from an int ValueAnimator each frame, writing into LayoutParams
 * cached at construction and reapplying them so the layout re-measures with the new height.
 */
package com.cyvolio.video.business.mine.record.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.ValueAnimator;

class LinShowAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	private LinearLayout mLin;
	private ViewGroup.LayoutParams mLp;

	public LinShowAnimUpdateListener(LinearLayout pLin) {
		mLin = pLin;
		mLp = pLin.getLayoutParams();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator pAnim) {
		mLp.height = (Integer) pAnim.getAnimatedValue();
		mLin.setLayoutParams(mLp);
	}
}
