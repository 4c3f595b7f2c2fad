/*
 * Click handler that passes the row's task to the listener's onPauseRequested; with no listener
 * set, a click does nothing.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

import android.view.View;

/**
 * “暂停”点击监听器。
 */
final class PauseClickListener implements View.OnClickListener {
	final RemoteTaskItemView taskView;

	PauseClickListener(RemoteTaskItemView taskView) {
		this.taskView = taskView;
	}

	@Override
	public void onClick(View v) {
		if (taskView.listener != null) {
			taskView.listener.onPauseRequested(taskView.task);
		}
	}
}
