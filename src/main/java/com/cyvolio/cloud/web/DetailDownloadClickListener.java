/*
 * Opens the download list from the detail page's download button, clearing the new-task count
 * first and reporting the module for certain page types.
 */
package com.cyvolio.cloud.web;

import android.view.View;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadListActivity;

final class DetailDownloadClickListener implements View.OnClickListener {
    final DetailPageBrowserActivity activity;

    DetailDownloadClickListener(DetailPageBrowserActivity detailPageBrowserActivity) {
        this.activity = detailPageBrowserActivity;
    }

    @Override
    public final void onClick(View v) {
      // The count is cleared only while the badge indicator is shown.
      if (activity.viewHolder.downloadBadge.isIndicatorVisible()) {
          DownloadService.getInstance().clearNewTaskCount();
      }
      DownloadListActivity.openDownloadList(activity);
      // 0x800 equals 2048, so this tests whether that bit is set in pageType; the btdigg report
      // needs pageType to be exactly 32.
      if ((activity.pageType & 0x800) == 2048) {
          StatReporter2.reportModule("channel");
      }
      else if (activity.pageType == 32) {
          StatReporter2.reportModule("btdigg");
      }
  }
}
