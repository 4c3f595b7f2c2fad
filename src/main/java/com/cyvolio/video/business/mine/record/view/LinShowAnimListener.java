/*
 * Makes a LinearLayout visible the moment a show animation starts, so height changes applied per
 * frame are seen from the first frame; onAnimationEnd only defers to the base adapter.
 */
package com.cyvolio.video.business.mine.record.view;

import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class LinShowAnimListener extends AnimatorListenerAdapter {

	private LinearLayout mLin;

	public LinShowAnimListener(LinearLayout pLin) {
		mLin = pLin;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		mLin.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
	}

}
