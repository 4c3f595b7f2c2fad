package com.cyvolio.cloud.task;

import android.content.DialogInterface;

import com.cyvolio.cloud.model.TaskInfo;

final class TaskRemoveClickListener implements DialogInterface.OnClickListener {

    final TaskDetailPanel detailFragment;
    final TaskInfo taskInfo;

    TaskRemoveClickListener(TaskDetailPanel detailFragment, TaskInfo taskInfo) {
        this.detailFragment = detailFragment;
        this.taskInfo = taskInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first. Clearing the delete state and removing the task still run if
        // the dialog is already gone.
        if (detailFragment.deleteDialog != null) {
            detailFragment.deleteDialog.dismiss();
            TaskDetailPanel.onDeleteDismiss(detailFragment);
        }
        TaskDetailPanel.clearDeleteState(detailFragment);
        TaskDetailPanel.removeTask(detailFragment, taskInfo);
    }
}
