/*
 * Redownload dialog button that closes the dialog, ends the panel's wait for a created task and
 * deletes the captured task.
 */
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
        if (detailFragment.redownloadDialog != null) {
            detailFragment.redownloadDialog.dismiss();
            TaskDetailPanel.clearRedownloadDialog(detailFragment);
        }
        // Reset before deleting, so an add-task result that arrives later no longer matches in the
        // handler.
        TaskDetailPanel.resetTaskCreated(detailFragment);
        // Deletes the task captured at construction, which may differ from the panel's current
        // one.
        TaskDetailPanel.deleteTask(detailFragment, taskInfo);
    }
}
