/*
 * Drives a LinearLayout's height from an int ValueAnimator, writing each frame's value into
 * LayoutParams cached at construction and reapplying them so the layout re-measures.
 */
package com.cyvolio.video.business.mine.record.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.ValueAnimator;

class LinHideAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	private LinearLayout mLin;
	private ViewGroup.LayoutParams mLp;

	public LinHideAnimUpdateListener(LinearLayout pLin) {
		mLin = pLin;
		mLp = pLin.getLayoutParams();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator pAnim) {
		// The cast needs an int-valued animator; a float animator would throw ClassCastException
		// here.
		mLp.height = (Integer) pAnim.getAnimatedValue();
		mLin.setLayoutParams(mLp);
	}
}
