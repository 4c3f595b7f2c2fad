package com.cyvolio.cloud.web;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.vod.MediaItem;
import com.cyvolio.cloud.vod.VodManager;

import java.util.List;

/**
 * 类描述 : 处理消息
 */
final class CopyrightMessageHandler implements MessageListener {
	
	final CopyrightIntermediatePageActivity activity;
	
    CopyrightMessageHandler(CopyrightIntermediatePageActivity copyrightIntermediatePageActivity) {
		this.activity = copyrightIntermediatePageActivity;
	}

	@Override
    public final void onMessage(Message message) {
        switch (message.what) {
        case TaskInfo.ADD_TASK_SUCCESS:
            final TaskInfo tInfo = (TaskInfo) message.obj;
            activity.taskTip.showTaskAdded(tInfo.mFileName, tInfo.mTaskId);
            // Only batch mode feeds results into the batch dialog; arg1 is passed through exactly
            // as the sender set it.
            if (activity.isBatch()) {
                activity.updateBatchDialog(true, message.arg1, tInfo.mTaskId, tInfo.mFileName);
            }
            break;
        case TaskInfo.ADD_TASK_FAILED:
            TaskInfo info = (TaskInfo) message.obj;
            if (activity.isBatch()) {
                activity.updateBatchDialog(false, message.arg1, info.mTaskId, info.mFileName);
            } else {
                // Outside batch mode a failure goes to handleTaskOperator with the message code,
                // arg1, the task id and the task info.
                activity.handleTaskOperator(message.what, message.arg1, info.mTaskId, info);
            }
            break;
        case CopyrightIntermediatePageActivity.MSG_RESOLVED_PLAY:
            // Any obj that is not a MediaItem, including null, is treated as a resolve failure.
            if (message.obj instanceof MediaItem) {
                MediaItem item = (MediaItem)message.obj;
                VodManager.getInstance().play(activity, item);
            } else {
                activity.onResolveFailed();
            }
            // Runs after both branches, so the resolve is finished whether playback started or
            // failed.
            activity.onResolveFinished();
            break;
            
        case CopyrightIntermediatePageActivity.MSG_RESOLVED_DOWNLOAD:
            if (message.obj instanceof List<?>) {
                List<MediaItem> list = (List)message.obj;
                activity.createTasks(CopyrightIntermediatePageActivity.toDownData(list), activity.taskHandler, 27, WebPage.unknow);
            }
            else {
                activity.onResolveFailed();
            }
            activity.onResolveFinished();
            break;
        }
    }
}
