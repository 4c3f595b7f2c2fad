/*
 * Click handler for a row's delete control. It calls toggleActions on the row and passes the int
 * it returns to the listener's onDeleteRequested.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

import android.view.View;

/**
 * “删除”点击监听器。
 */
final class DeleteClickListener implements View.OnClickListener {
	final RemoteTaskItemView taskView;
	
	DeleteClickListener(RemoteTaskItemView taskView) {
		this.taskView = taskView;
	}

	@Override
	public void onClick(View v) {
		// This runs even when no listener is set.
		int position = RemoteTaskItemView.toggleActions(taskView);
		
		if (taskView.listener != null) {
			taskView.listener.onDeleteRequested(position);
		}
	}
}
