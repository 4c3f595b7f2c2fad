package com.cyvolio.cloud.task;

import android.view.View;
import android.view.animation.Animation;

final class TaskDetailHideAnimListener implements Animation.AnimationListener {
	private final TaskDetailActivity activity;

	TaskDetailHideAnimListener(TaskDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Acts only while the view still has an animation attached; View.INVISIBLE keeps its
		// layout space.
		if (this.activity.layoutHolder.container.getAnimation() != null)
			this.activity.layoutHolder.container.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
