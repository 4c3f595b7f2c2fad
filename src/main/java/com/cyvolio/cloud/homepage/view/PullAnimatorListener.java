package com.cyvolio.cloud.homepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Marks a {@link PullLayout} as running while one of its animations plays (so its scroll
 * position is not snapped back), and hands the end to the subclass.
 */
abstract class PullAnimatorListener extends AnimatorListenerAdapter {
	final PullLayout layout;

	PullAnimatorListener(PullLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		layout.isTouchOrRunning = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		layout.isTouchOrRunning = false;
		onEnd();
	}

	abstract void onEnd();
}
