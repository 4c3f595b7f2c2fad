/*
 * Listener for the dynamic tab's tip fade-in. It makes tipLayout visible as the animation starts
 * and calls hideTip when it ends, which starts the delayed fade-out.
 */
package com.cyvolio.cloud.frame.resource;

import android.view.View;
import android.view.animation.Animation;

/**
 * 消息提醒动画监听器。
 */
final class TipAnimationListener implements Animation.AnimationListener {
	final ResourceDynListFragment fragment;
	
	TipAnimationListener(ResourceDynListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// hideTip acts only while tipShown is true, which DynGroupListCallback sets before
		// starting this animation.
		fragment.hideTip();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fragment.tipLayout.setVisibility(View.VISIBLE);
	}
}
