/*
 * Handles task messages for the cloud fragment and ignores any message whose obj is not a
 * TaskInfo.
 */
package com.cyvolio.cloud.frame.cloud;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.ThunderTask;

final class CloudMessageHandler implements MessageListener {
	final CloudFragment fragment;

	CloudMessageHandler(CloudFragment target) {
		this.fragment = target;
	}

	@Override
	public final void onMessage(Message msg) {
		if (!(msg.obj instanceof TaskInfo)) {
			return;
		}
		TaskInfo taskInfo = (TaskInfo) msg.obj;
		switch (msg.what) {
		case 100:
			// Message 100 pauses the task only if its URL was in selectedIds. The remove means a
			// repeated 100 for the same URL does nothing.
			if (fragment.selectedIds.remove(taskInfo.mUrl)) {
				DownloadService.getInstance().pauseTask(taskInfo.mTaskId, null);
			}
			break;
		case 101:
			// Message 101 is passed on with its what and arg1 to a ThunderTask host.
			if (fragment.getActivity() instanceof ThunderTask && taskInfo != null) {
				((ThunderTask) fragment.getActivity()).handleTaskOperator(msg.what,
						msg.arg1, taskInfo.mTaskId, taskInfo);
			}
			break;
		}
	}
}
