/*
 * Feeds search-page web events into the search browser. The title goes to the title bar, links and
 * resource lists open through WebLauncher, and downloads become tasks built with TaskParams code
 * 22, each followed by a stat report. Page start and finish are ignored.
 */
package com.cyvolio.cloud.web;

import android.os.Bundle;

import com.cyvolio.cloud.app.BrowserParams;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.web.core.CurrentPage;
import com.cyvolio.cloud.web.core.WebViewCallback;

import java.util.ArrayList;
import java.util.List;

/* 搜索结果回调 */
final class SearchResultCallback extends WebViewCallback {
	
	/* 搜索browser */
	final SearchResultBrowserActivity activity;

	SearchResultCallback(SearchResultBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(String str) {
	}
	
	@Override
	public final void onReceivedTitle(String str) {
		activity.mTitleBar.titleText.setText(str);
	}

	@Override
	public final void onPageStarted(String str) {
	}

	@Override
	public final void onOpenUrl(String str, Bundle parmas) {
		WebLauncher.getInstance();
		WebLauncher.openUrl(activity, str);
	}

	@Override
	public final void onShowResources(String str, ArrayList<DownData> arrayList, Bundle data) {
		// Carries the current page's url and title plus mFrom into the resource list screen.
		BrowserParams info = new BrowserParams(3, null, CurrentPage.getTitle(), 0);
		info.pageUrl = CurrentPage.getUrl();
		info.from = activity.mFrom;
		WebLauncher.getInstance();
		WebLauncher.openResourceList(activity, str, arrayList, info);
	}

	@Override
	public final void onDownload(DownData data) {
		// Code 22 is also what onDownloadAll passes to createTasks, so single and batch downloads
		// share it.
		TaskParams params = new TaskParams(22, data.url, data.referer);
		params.pageUrl = CurrentPage.getUrl();
		params.pageTitle = CurrentPage.getTitle();
		activity.createTask(data, activity.mHandler, params, false);
		StatReporter2.reportPairText(CurrentPage.getUrl(), CurrentPage.getTitle(), activity.mFrom);
	}

	@Override
	public final void onDownloadAll(List<DownData> dataList) {
		// Tasks are created in one call, then one stat is reported per item with the same page url
		// and title, so an empty list reports nothing.
		activity.createTasks(dataList, activity.mHandler, 22, null);
		
		for (int i = 0; i < dataList.size(); i++) {
			StatReporter2.reportPairText(CurrentPage.getUrl(), CurrentPage.getTitle(), activity.mFrom);
		}
	}

	@Override
	public final void onShowPreviousResources(String preUrl, ArrayList<DownData> arrayList, Bundle bundle) {
		// Same as onShowResources except that mFrom is not set.
		BrowserParams info = new BrowserParams(3, null, CurrentPage.getTitle(), 0);
		info.pageUrl = CurrentPage.getUrl();
		WebLauncher.getInstance();
		WebLauncher.openResourceList(activity, preUrl, arrayList, info);
	}
}
