/*
 * Routes clicks on the category screen's title bar by view id to the site page, search, the
 * download list or the QR scanner. A click statistic is reported after each route, and unknown ids
 * do nothing.
 */
package com.cyvolio.cloud.frame.channel.category;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.resourcegroup.ui.CommonSearchStyleTitleBar;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.qrcode.CameraActivity;
import com.cyvolio.cloud.search.SearchIndexActivity;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;

final class TitleBarClickListener implements View.OnClickListener {
    final ChannelCategoryFragment fragment;

    TitleBarClickListener(ChannelCategoryFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
        // Opens a fixed site index page through WebLauncher with the application instance, marked
        // as the homepage page.
        case R.id.title_bar_site:
            WebLauncher.getInstance().openUrl(BrothersApplication.instance, "http://m.portal.example/v2/site/site_index_3.4.html", false,
                    WebPage.homepage);
            CommonSearchStyleTitleBar.logClick("site");
            return;
        case R.id.title_bar_search:
            // Search opens prefilled with the title bar's current search word.
            SearchIndexActivity.start(fragment.mActivity, fragment.titleBar.getSearchWord());
            CommonSearchStyleTitleBar.logClick("search");
            return;
        case R.id.title_bar_download:
            // The service's new-task mark is cleared only while the title bar reports a download,
            // and this happens before the list opens.
            if (fragment.titleBar.isDownloading()) {
                DownloadService.getInstance().clearNewTaskMark();
            }

            DownloadListActivity.openDownloadList(fragment.getActivity());
            // Unlike the other branches, this one is logged with StatReporter2.reportModule
            // instead of logClick.
            StatReporter2.reportModule("home");
            return;
        case R.id.title_bar_qrcode:
            // An explicit intent started from the hosting activity opens the camera screen.
            Intent intent = new Intent(fragment.mActivity, CameraActivity.class);
            fragment.mActivity.startActivity(intent);
            CommonSearchStyleTitleBar.logClick("qrcode");
            return;
        default:
            break;
        }
    }
}
