/*
 * Animation listener that hides the task detail header container once its animation finishes.
 */
package com.cyvolio.cloud.task;

import android.view.View;
import android.view.animation.Animation;

final class TaskDetailGoneAnimListener implements Animation.AnimationListener {
	private final TaskDetailActivity activity;

	TaskDetailGoneAnimListener(TaskDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// With View.GONE the header stops taking layout space once the animation ends.
		this.activity.header.container.setVisibility(View.GONE);
	}

	/**
	 * Neither the repeat nor the start event needs any action. The interface requires all three
	 * callbacks, so these stay empty.
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
