/*
 * Click handler for a task row's action control. It reports the row's task to the row's listener,
 * passing the int from toggleActions for status 11 and -1 for any other status.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

import android.view.View;

/**
 * “操作”点击监听器。
 */
final class ActionClickListener implements View.OnClickListener {
	final RemoteTaskItemView taskView;
	
	ActionClickListener(RemoteTaskItemView taskView) {
		this.taskView = taskView;
	}

	@Override
	public void onClick(View v) {
		int position = -1;
		// 只有状态为 11 的任务才取其位置
		if (taskView.task.status == 11) {
			// toggleActions is called only on this path, so for other statuses the row's actions
			// are left as they are.
			position = RemoteTaskItemView.toggleActions(taskView);
		}
		
		if (taskView.listener != null) {
			taskView.listener.onItemActionRequested(taskView.task, position);
		}
	}
}
