/*
 * Touch handler that closes the task detail more-menu when the user presses outside the touched
 * view.
 */
package com.cyvolio.cloud.task;

import android.view.MotionEvent;
import android.view.View;

final class TaskDetailOutsideTouchListener implements View.OnTouchListener {
	private final TaskDetailActivity activity;

	TaskDetailOutsideTouchListener(TaskDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Coordinates are relative to the view. A negative x or y, or one at or past the width or
		// height, counts as outside. For a 300-wide view, x of 300 is outside.
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= view.getWidth()) || (y < 0) || (y >= view.getHeight()))) {
			this.activity.dismissMoreMenu();
			return true;
		}
		// ACTION_OUTSIDE also dismisses it.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.activity.dismissMoreMenu();
			return true;
		}
		// Returning false lets presses inside the view reach normal handling.
		return false;
	}
}
