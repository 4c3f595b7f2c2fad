/*
 * Confirm callback that starts a local download for one DownloadItem. On confirm it reports the
 * item's resource id. It then hands the item's URL and name to the activity's createLocalTask,
 * together with a TaskParams built from the same URL.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.frame.remotectrl.download.DownloadItem;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class CreateLocalTaskListener implements ConfirmListener {
    final RemoteDownloadActivity activity;
    final DownloadItem downloadItem;

    CreateLocalTaskListener(RemoteDownloadActivity remoteDownloadActivity, DownloadItem downloadItem) {
        activity = remoteDownloadActivity;
        this.downloadItem = downloadItem;
    }

    @Override
    public final void onConfirm() {
        StatReporter2.reportResId(downloadItem.resourceId);
        String tag = RemoteDownloadActivity.TAG;
        new StringBuilder("downloadName = ").append(downloadItem.name).append("download url ==")
            .append(downloadItem.downloadUrl).append("resouceid = ").append(downloadItem.resourceId);
        TaskParams params = new TaskParams(3, downloadItem.downloadUrl, null);
        // Only the URL, name and params carry data; the other arguments are passed as zero, null
        // or false.
        activity.createLocalTask(downloadItem.downloadUrl, downloadItem.name, 0L, null, null, null, 0,
            params, null, false);
    }
}
