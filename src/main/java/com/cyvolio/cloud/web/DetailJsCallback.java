/*
 * Takes callbacks from the detail page's web view script bridge and forwards them to the activity.
 * Single and batch download requests become tasks reported on the activity's taskHandler, and page
 * titles update the title bar. When pageType is 36, both task creation paths also report a
 * task-created event with the current session id.
 */
package com.cyvolio.cloud.web;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.web.core.WebViewCallback;

import java.util.List;

final class DetailJsCallback extends WebViewCallback {
    final DetailPageBrowserActivity activity;    

    DetailJsCallback(DetailPageBrowserActivity detailPageBrowserActivity) {
        this.activity = detailPageBrowserActivity;
    }

    @Override
    public final void onHideLoadingView() {
        new StringBuilder("onHideJavaScriptLoadingView , mWebView = ").append(activity.webView);
    }

    @Override
    public final void onDownload(final DownData currentDown) {
        // Task params carry the page type, the value 2, and the page url and report source taken
        // from the download data.
        TaskParams tp = new TaskParams(activity.pageType, 2,
                currentDown.pageUrl, currentDown.reportFrom);
        // Tasks are created before the stat report, so the report is sent even if no task result
        // has arrived yet.
        activity.createTask(currentDown, activity.taskHandler, tp, true);
        
        if (activity.pageType == 36) {
            StatReporter2.reportTaskCreated(LoginManager.getInstance().getSessionId());
        }
    }

    @Override
    public final void onReceivedTitle(String title) {
        // The web title replaces the title text only when useWebTitle is set and the title is not
        // 榜单; onBatchFormatIcon runs for every title either way.
        if (activity.useWebTitle && !title.equals("榜单")) {
            activity.viewHolder.titleText.setText(title);
        }
        activity.onBatchFormatIcon();
    }

    @Override
    public final void onDownloadAll(List<DownData> downList) {
        // Batch form of onDownload: the whole list goes to createTasks with the same page type,
        // handler and value 2.
        activity.createTasks(activity.pageType, downList,
                activity.taskHandler, 2, null);
        if (activity.pageType == 36) {
            StatReporter2.reportTaskCreated(LoginManager.getInstance().getSessionId());
        }
    }
}
