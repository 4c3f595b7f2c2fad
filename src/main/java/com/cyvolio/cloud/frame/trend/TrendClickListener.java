/*
 * Dispatches clicks on the trend page's title bar views by view id. Each handled id opens one
 * screen and then logs or reports the click, and unknown ids fall to the default case, which does
 * nothing. Each case returns straight away, so exactly one action runs per click.
 */
package com.cyvolio.cloud.frame.trend;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.resourcegroup.ui.CommonSearchStyleTitleBar;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.qrcode.CameraActivity;
import com.cyvolio.cloud.search.SearchIndexActivity;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;

final class TrendClickListener implements View.OnClickListener {
   final TrendFragment fragment;

   TrendClickListener(TrendFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      switch(view.getId()) {
      // Opens a fixed site page through WebLauncher with false and the homepage page type, then
      // logs the click as "site".
      case 2131427717:
         WebLauncher.prepare();
         WebLauncher.open(BrothersApplication.context, "http://m.portal.example/v2/site/site_index_3.4.html", false, WebPage.homepage);
         CommonSearchStyleTitleBar.logClick("site");
         return;
      case 2131427718:
         // The search screen starts with the title bar's current search word, so a query already
         // typed carries over.
         SearchIndexActivity.start(this.fragment.mActivity, this.fragment.titleBar.getSearchWord());
         CommonSearchStyleTitleBar.logClick("search");
         return;
      // If a download is running, the new-task mark is cleared before the download list opens.
      case 2131427721:
         if(this.fragment.titleBar.isDownloading()) {
            DownloadService.getInstance().clearNewTaskMark();
         }

         DownloadListActivity.openDownloadList(this.fragment.getActivity());
         // This case is reported as module "home" through StatReporter2 rather than through
         // logClick.
         StatReporter2.reportModule("home");
         return;
      case 2131428634:
         // Starts the camera screen from the host activity with an explicit Intent, then logs the
         // click as "qrcode".
         this.fragment.mActivity.startActivity(new Intent(this.fragment.mActivity, CameraActivity.class));
         CommonSearchStyleTitleBar.logClick("qrcode");
         return;
      default:
      }
   }
}
