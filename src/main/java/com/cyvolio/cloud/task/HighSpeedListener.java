/*
 * Task action callback that requests high-speed download for the panel's current task and reports
 * whether the download service can handle a task state.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.view.TaskActionCallback;

final class HighSpeedListener implements TaskActionCallback {

    final TaskDetailPanel detailFragment;

    HighSpeedListener(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onAction(boolean invokeDefault) {
        // The flag is set on the panel's task before the request is made.
        detailFragment.taskInfo.mIsHighSpeedDone = true;
        TaskDetailPanel.requestHighSpeed(detailFragment, detailFragment.taskInfo, invokeDefault);
    }

    @Override
    public final boolean canHandle(int taskState) {
        // Returns false while the service has no instance.
        return DownloadService.getInstance() != null && DownloadService.getInstance().canHandle(taskState);
    }
}
