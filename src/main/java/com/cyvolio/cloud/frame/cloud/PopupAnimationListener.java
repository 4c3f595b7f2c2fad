/*
 * Drives the toast view's two-step animation. The view is made visible when the slide-in starts,
 * and when that ends, a slide-out starts with a 1500 ms start offset.
 */
package com.cyvolio.cloud.frame.cloud;

import com.cyvolio.cloud.R;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class PopupAnimationListener implements Animation.AnimationListener {
	
	final CloudFragment fragment;
	
	PopupAnimationListener(CloudFragment host) {
		fragment = host;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		Animation anim = AnimationUtils.loadAnimation(fragment.getApplicationContext(), R.anim.thunder_tip_top_out);
		anim.setStartOffset(1500);
		fragment.toastView.startAnimation(anim);
		// Marked invisible at once so the view stays hidden once the slide-out has finished.
		fragment.toastView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
		fragment.toastView.setVisibility(View.VISIBLE);
	}
	
}
