/*
 * Reacts to task-creation results for the list page. A success shows the added task in the tip
 * view. In batch mode, both outcomes also update the batch dialog with message.arg1 and the task's
 * id and file name.
 */
package com.cyvolio.cloud.web;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.model.TaskInfo;

final class ListPageTaskHandler implements MessageListener {
	final ListPageBrowserActivity mActivity;

	ListPageTaskHandler(ListPageBrowserActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public final void onMessage(Message message) {
		switch (message.what) {
		case TaskInfo.ADD_TASK_SUCCESS: {
			TaskInfo taskInfo = (TaskInfo) message.obj;
			mActivity.mTaskTipView.showTaskAdded(taskInfo.mFileName, taskInfo.mTaskId);
			if (mActivity.isBatch()) {
				mActivity.updateBatchDialog(true, message.arg1,
						taskInfo.mTaskId, taskInfo.mFileName);
			}
			break;
		}
		case TaskInfo.ADD_TASK_FAILED: {
			TaskInfo taskInfo = (TaskInfo) message.obj;
			if (mActivity.isBatch()) {
				mActivity.updateBatchDialog(false, message.arg1,
						taskInfo.mTaskId, taskInfo.mFileName);
				// In batch mode a failure only updates the batch dialog, so handleTaskOperator
				// runs only for failures outside batch mode.
				break;
			}
			mActivity.handleTaskOperator(message.what, message.arg1,
					taskInfo.mTaskId, taskInfo);
			break;
		}
		default:
			break;
		}
	}
}
