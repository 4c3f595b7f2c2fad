/*
 * Click handler that passes the row's task to the listener's onStartRequested; with no listener
 * set, a click does nothing.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

import android.view.View;

/**
 * “开始”点击监听器。
 */
final class StartClickListener implements View.OnClickListener {
	final RemoteTaskItemView taskView;

	StartClickListener(RemoteTaskItemView taskView) {
		this.taskView = taskView;
	}

	@Override
	public void onClick(View v) {
		if (taskView.listener != null) {
			taskView.listener.onStartRequested(taskView.task);
		}
	}
}
