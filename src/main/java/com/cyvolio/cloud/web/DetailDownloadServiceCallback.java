/*
 * Delays building the detail page until the download service is ready, then sets up the title bar,
 * tool bar and web view in that order, and only after that loads the page.
 */
package com.cyvolio.cloud.web;

import com.cyvolio.cloud.service.DownloadListener;
import com.cyvolio.cloud.service.DownloadService;

final class DetailDownloadServiceCallback implements
        DownloadListener {
    final DetailPageBrowserActivity activity;

    DetailDownloadServiceCallback(DetailPageBrowserActivity detailPageBrowserActivity) {
        this.activity = detailPageBrowserActivity;
    }

    @Override
    public final void onServiceReady(DownloadService value) {
        activity.initTitleBar();
        activity.initToolBar();
        activity.initWebView();
        activity.loadPage();
    }
}
