/*
 * Receives handler messages for the BT sub-task screen and ignores any whose payload is not a
 * TaskInfo. Code 100 asks DownloadService to update that task, but only while the loader's status
 * is 101. Code 101 is forwarded, with its arg1 and the task id, to the activity's
 * handleTaskOperator.
 */
package com.cyvolio.cloud.cloudlist;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;

final class BtFileHandlerCallback implements MessageListener {
	final CloudListBTFileActivity activity;
	BtFileHandlerCallback(CloudListBTFileActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onMessage(Message msg) {
		if((msg.obj instanceof TaskInfo) == false)
		{
			return;
		}
		TaskInfo task = (TaskInfo) msg.obj;
		switch (msg.what) 
		{
		case 100:
			if(this.activity.subTaskLoader != null && this.activity.subTaskLoader.getStatus() == 101)
			{
				DownloadService.getInstance().updateTask(task.mTaskId, null);
			}
			break;
		case 101:
			if(task != null)
			{
				this.activity.handleTaskOperator(msg.what, msg.arg1, task.mTaskId, task);
			}
			break;
		}
	}
}
