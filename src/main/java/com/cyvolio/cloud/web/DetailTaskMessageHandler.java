/*
 * Handles task-related results for the detail page: a page refresh request, task add success or
 * failure, and two task limit errors shown as toasts. After the switch, a separate check routes
 * MSG_SUBMIT_RESULT to handleSubmitResult whatever the switch did.
 */
package com.cyvolio.cloud.web;

import android.content.Context;
import android.os.Message;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.model.TaskInfo;

final class DetailTaskMessageHandler implements MessageListener {
    final DetailPageBrowserActivity activity;

    DetailTaskMessageHandler(DetailPageBrowserActivity detailPageBrowserActivity) {
        this.activity = detailPageBrowserActivity;
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
        // 3104 only reloads the web view.
        case 3104:
            activity.webView.refresh();
            break;

        case TaskInfo.ADD_TASK_SUCCESS:
            long time = System.currentTimeMillis();
            new StringBuilder("handle ADD_TASK_SUCCESS : time = ").append(time);

            // ADD_TASK_SUCCESS and ADD_TASK_FAILED expect a TaskInfo in obj; any other type throws on
            // the cast.
            TaskInfo tInfo = (TaskInfo) msg.obj;
            final String fileName = tInfo.mFileName;
            // The added-task tip is skipped when tips are disabled, but batch mode still updates
            // its dialog.
            if (!activity.isTipDisabled()) {
                activity.taskTip.showTaskAdded(fileName, tInfo.mTaskId);
            }
            if (activity.isBatch()) {
                activity.updateBatchDialog(true, msg.arg1, tInfo.mTaskId, tInfo.mFileName);
            }
            break;

        case TaskInfo.ADD_TASK_FAILED:
            if (activity.isBatch()) {
                // Outside batch mode the failure goes to handleTaskOperator with the message code,
                // arg1, the task id and the task info.
                activity.updateBatchDialog(false, msg.arg1, ((TaskInfo) msg.obj).mTaskId,
                        ((TaskInfo) msg.obj).mFileName);
            } else {
                activity.handleTaskOperator(msg.what, msg.arg1, ((TaskInfo) msg.obj).mTaskId,
                        (TaskInfo) msg.obj);
            }
            break;

        case 116: {
            // 116 and 117 show different limit messages; both toasts use the application context.
            Context context = activity.getApplicationContext();
            ToastUtil.show(context, activity.getString(R.string.create_task_exceed_limit));
            break;
        }
        case 117: {
            Context context = activity.getApplicationContext();
            ToastUtil.show(context, activity.getString(R.string.create_task_member_exceed_limit));
            break;
        }
        default:
            break;
        }
        
        // Checked outside the switch, so it still runs if the same code also matched a case above.
        if (msg.what == DetailPageBrowserActivity.MSG_SUBMIT_RESULT) {
            activity.handleSubmitResult(msg);
        }
    }
}
