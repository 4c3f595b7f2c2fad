/*
 * Tab selection handler that switches TaskDetailActivity between its two modes. It keeps the tab
 * highlight, the mode and the paused and resumed controllers in step.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.app.ui.OnIndexSelectedListener;

final class TaskDetailTabChangeListener implements OnIndexSelectedListener {

	private final TaskDetailActivity activity;

	TaskDetailTabChangeListener(TaskDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onIndexSelected(int index) {
		// Reselecting the current tab does nothing, so the controllers are not paused and resumed
		// again.
		if (index != this.activity.mode) {
			this.activity.mode = index;
			activity.setTabSelected(index);
			activity.updateMode(index);
			// Index 0 pauses taskController and resumes btController. Any other index does the
			// reverse.
			if (index == 0) {
				this.activity.taskController.onPause();
				this.activity.btController.onResume();
			} else {
				this.activity.btController.onPause();
				this.activity.taskController.onResume();
			}
		}
	}

}
