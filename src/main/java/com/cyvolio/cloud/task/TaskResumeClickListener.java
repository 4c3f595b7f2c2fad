/*
 * Delete-confirm dialog button that closes the dialog, marks the application active and resumes
 * the captured task.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;

final class TaskResumeClickListener implements DialogInterface.OnClickListener {

    final TaskDetailPanel detailFragment;
    final TaskInfo taskInfo;

    TaskResumeClickListener(TaskDetailPanel detailFragment, TaskInfo taskInfo) {
        this.detailFragment = detailFragment;
        this.taskInfo = taskInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (detailFragment.deleteConfirmDialog != null) {
            detailFragment.deleteConfirmDialog.dismiss();
            TaskDetailPanel.clearDeleteConfirmDialog(detailFragment);
        }
        BrothersApplication.getInstance().setActive(true);
        // mIsOperating blocks a second resume while one is pending; the handler clears it when a
        // resume fails, and nothing happens while the service has no instance.
        if (DownloadService.getInstance() != null && !taskInfo.mIsOperating) {
            taskInfo.mIsOperating = true;
            // Views are redrawn with the flag already set before the resume starts, so the busy
            // state shows at once.
            detailFragment.updateViews(taskInfo, false);
            detailFragment.resumeTask(taskInfo);
        }
    }
}
