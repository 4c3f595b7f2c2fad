package com.cyvolio.cloud.web;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.model.protocol.transcode.TranscodeInfo;
import com.cyvolio.cloud.model.protocol.transcode.TranscodeRequest;

/**
 * The browser's messages: the transcoding answer for an address (the page then loads, as its
 * phone-sized copy when the service has one, and the answer is kept for the history), and the
 * results of the tasks it created (100 created, 101 failed).
 */
final class TaskEventListener implements MessageListener {
	final ThunderBrowserActivity activity;

	TaskEventListener(ThunderBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case TranscodeRequest.MSG_TRANSCODE:
			TranscodeInfo info = (TranscodeInfo) msg.obj;
			String url = info.resultCode == 0 && info.transcodeUrl != null ? info.transcodeUrl : info.originUrl;
			activity.transcodeCache.put(url, info);
			activity.startLoading(url);
			break;
		case TaskInfo.ADD_TASK_SUCCESS:
		case TaskInfo.ADD_TASK_FAILED:
			TaskInfo task = (TaskInfo) msg.obj;
			if (activity.isBatch()) {
				activity.updateBatchDialog(msg.what == TaskInfo.ADD_TASK_SUCCESS, msg.arg1, task.mTaskId, task.mFileName);
			} else {
				activity.handleTaskOperator(msg.what, msg.arg1, task.mTaskId, task);
			}
			break;
		default:
			break;
		}
	}
}
