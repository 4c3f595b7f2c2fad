package com.cyvolio.cloud.task;

import android.view.MotionEvent;
import android.view.View;

final class TaskDetailOutsideTouchDismissListener implements View.OnTouchListener {
	private final TaskDetailActivity activity;

	TaskDetailOutsideTouchDismissListener(TaskDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// A press outside the view bounds, or an ACTION_OUTSIDE event, dismisses the bottom
		// menu and consumes the event.
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= view.getWidth()) || (y < 0) || (y >= view.getHeight()))) {
			this.activity.dismissBottomMenu();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.activity.dismissBottomMenu();
			return true;
		}
		return false;
	}
}
