/*
 * Message listener for task creation results on the explorer screen; it acts only on messages
 * whose obj is a TaskInfo. What 7 repeats the createBtTask call the download button makes, a
 * success opens the download list focused on the new task and finishes the activity, and a failure
 * either opens an alarm dialog for an existing task or shows a toast chosen by the error code in
 * arg1.
 */
package com.cyvolio.cloud.task.create;

import android.content.Intent;
import android.os.Message;

import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.StorageUtil;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.util.TorrentUtil;
import com.cyvolio.cloud.util.XLAlarmDialogActivity;

/**
 * 处理BT下载任务通知消息
 * 
 * 
 */
final class TaskMessageCallback implements MessageListener {
    
    /** 
     * BtFileExplorerActivity实例
     */
    final BtFileExplorerActivity activity;

    /**
     * 构造函数
     * 
     * @param activity BtFileExplorerActivity实例
     */
    TaskMessageCallback(BtFileExplorerActivity activity) {
       
        this.activity = activity;
    }
   
    @Override
    public final void onMessage(Message msg) {
        // instanceof also rejects a null obj, so task is set below whenever this passes.
        if (!(msg.obj instanceof TaskInfo)) {
            return;
        }

        final TaskInfo task = (TaskInfo) msg.obj;
        int taskId = task == null ? -1 : task.mTaskId;
        int action = msg.what;
        // arg1 carries the error code that picks the failure message.
        int errorCode = msg.arg1;

        switch (action) {
            
            // Uses the same arguments as DownloadClickListener, so the result again comes back
            // through mBtTaskHandler.
            case 7: {
                final String name = TorrentUtil.getFileName(activity.mTorrentPath);
                final int[] arraycId = activity.getDownloadSeedArray();
                activity.createBtTask(activity.mTorrentPath, name, arraycId, 0, activity.mReportType, activity.mBtTaskHandler);
                
                break;
            }
            case TaskInfo.ADD_TASK_SUCCESS:
                // The new task's id is handed over before the explorer finishes.
                DownloadListActivity.openDownloadListFocusedNoSwitch(activity, taskId);
                activity.finish();
                break;

            case TaskInfo.ADD_TASK_FAILED: {
                
                // For a duplicate task the alarm dialog gets TYPE_TASK_EXISTS and the task id as
                // extras, and this screen stays open.
                if (errorCode == TaskInfo.TASK_ALREADY_EXIST) {
                    Intent intent = new Intent(activity, XLAlarmDialogActivity.class);
                    intent.putExtra("type", XLAlarmDialogActivity.TYPE_TASK_EXISTS);
                    intent.putExtra("taskId", task.mTaskId);
                    activity.startActivity(intent);
                }
                else {
                
                    // Default message for any code without its own case below.
                    String tips = "创建任务失败,不可用的url!";
                    if (errorCode == TaskInfo.EACCES_PERMISSION_DENIED) {
    
                        // A permission error picks its message by whether storage is mounted.
                        if (!StorageUtil.isMounted()) {
                            tips = "USB存储模式下，SD卡暂不可写,请尝试重新插入SD卡";
                        }
                        else {
                            tips = "创建任务失败,拒绝访问!";
                        }
                    }
                    else if (errorCode == TaskInfo.INSUFFICIENT_DISK_SPACE) {
                        // Leaves the switch without showing a toast.
                        break;
                    }
                    else if (errorCode == 102439) {
                        tips = "链接输入不完整或不准确";
                    }
                    else if (errorCode == TaskInfo.FILE_ALERADY_EXIST) {
                        tips = "创建任务失败,文件已经存在!";
                    }
                    ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                    ToastUtil.showToast(activity.getApplicationContext(), tips);
                    break;
                }
            }
            default:
                break;
        }
    }

}
