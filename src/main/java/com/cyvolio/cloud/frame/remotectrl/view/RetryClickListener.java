/*
 * Click handler that passes the row's task to the listener's onRetryRequested; with no listener
 * set, a click does nothing.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

import android.view.View;

/**
 * “重试”点击监听器。
 */
final class RetryClickListener implements View.OnClickListener {
	final RemoteTaskItemView taskView;

	RetryClickListener(RemoteTaskItemView taskView) {
		this.taskView = taskView;
	}

	@Override
	public void onClick(View v) {
		if (taskView.listener != null) {
			taskView.listener.onRetryRequested(taskView.task);
		}
	}
}
