/*
 * Confirms re-downloading a task. It closes and clears the redownload dialog, shows a progress
 * dialog, stores the task's URL in mTagUrl and then deletes the task.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;

final class RedownloadConfirmListener
        implements DialogInterface.OnClickListener {
    private final DownloadListFragment fragment;
    private final TaskInfo info;

    RedownloadConfirmListener(DownloadListFragment owner, TaskInfo info) {
        fragment = owner;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.mRedownloadDialog != null) {
            fragment.mRedownloadDialog.dismiss();
            fragment.mRedownloadDialog = null;
        }
        fragment.showRedownProDialog();
        // The URL is captured before deleteTask runs, so mTagUrl holds this task's URL once the
        // delete proceeds.
        fragment.mTagUrl = DownloadService.getInstance().getTaskUrl(info.mTaskId);
        fragment.deleteTask(info);
    }
}
