/*
 * Click handler for the download-list entry on ResourceGroupActivity. It clears the new-task count
 * only when the entry's indicator is showing, reports "group" as the source module, then opens the
 * download list.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadListActivity;

final class OpenDownloadListClickListener implements View.OnClickListener {
    /**
     * 外部activity
     */
    private final ResourceGroupActivity activity;

    /**
     * 构造器
     */
    OpenDownloadListClickListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // When the indicator is hidden, the count is left untouched.
        if (activity.downloadEntranceView.isIndicatorVisible()) {
            DownloadService.getInstance().clearNewTaskCount();
        }
        // 统计来自于哪个界面的下载列表入口
        StatReporter2.reportModule("group");
        DownloadListActivity.openDownloadList(activity);
    }

}
