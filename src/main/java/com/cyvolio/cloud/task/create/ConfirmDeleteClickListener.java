/*
 * Dialog button listener that opens the task detail screen for a stored task id, using the
 * explorer activity reached through the UiMessageCallback it was built with.
 */
package com.cyvolio.cloud.task.create;

import android.content.DialogInterface;

import com.cyvolio.cloud.task.TaskDetailActivity;

/**
 * 对话框按钮监听器，打开任务详情
 * 
 */
final class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    
    /** 
     * UiMessageCallback实例
     */
    final UiMessageCallback handler;
    
    /** 
     * 任务ID
     */
    final int taskId;

    /**
     * 构造函数
     * 
     * @param handler UiMessageCallback实例
     * @param taskId 任务ID
     */
    ConfirmDeleteClickListener(UiMessageCallback handler, int taskId) {
       
        this.handler = handler;
        this.taskId = taskId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button behaves the same; taskId is -1 when
        // UiMessageCallback built this with no BT task.
        TaskDetailActivity.openTaskDetailAndFinish(handler.activity, taskId);
    }
}
