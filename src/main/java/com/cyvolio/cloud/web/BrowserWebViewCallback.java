package com.cyvolio.cloud.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.manager.DownloadLinkChecker;
import com.cyvolio.cloud.model.FavoriteStore;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.web.core.CurrentPage;
import com.cyvolio.cloud.web.core.WebViewCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's page events: the address bar, progress and back/forward follow the page; a loaded
 * page goes into the history and its favourite star shows whether it is kept, and is sniffed for
 * its download links (as the XlShare browser does), which fill the result panel, as do the
 * resources a page shows; a download link becomes a task.
 */
final class BrowserWebViewCallback extends WebViewCallback {
	final ThunderBrowserActivity activity;

	private String sniffedUrl;
	/** The sniff's answer for the page loaded last: its links fill the result panel. */
	private final Handler sniffHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String page = msg.getData().getString("url");
			if (page == null || !page.equals(sniffedUrl)) {
				return;
			}
			DownloadLinkChecker.getInstance().removeHandler(this);
			ArrayList<DownData> list = new ArrayList<DownData>();
			if (msg.what == DownloadLinkChecker.MSG_SNIFF_DONE) {
				for (com.cyvolio.cloud.model.DownData link : (List<com.cyvolio.cloud.model.DownData>) msg.obj) {
					DownData data = new DownData(link.name, link.path, link.fileSize, 0);
					data.refUrl = page;
					list.add(data);
				}
			}
			if (!list.isEmpty()) {
				activity.resultPanel.showData(null, list);
				activity.resultPanel.showPanel();
			}
		}
	};

	BrowserWebViewCallback(ThunderBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(String url) {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.showUrl(url);
		activity.updateNavButtons();
		activity.setFavoriteEnabled(false);
	}

	@Override
	public void onPageFinished(String url) {
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.updateNavButtons();
		activity.menuButton.setEnabled(true);
		activity.saveHistory(CurrentPage.getTitle(), url);
		activity.setFavoriteEnabled(true);
		activity.setFavoriteState(url != null && FavoriteStore.getInstance().findByUrl(url) != null);
		sniffedUrl = url;
		DownloadLinkChecker.getInstance().addHandler(sniffHandler);
		DownloadLinkChecker.getInstance().sniff(url);
	}

	@Override
	public void onReceivedTitle(String title) {
		activity.saveHistory(title, CurrentPage.getUrl());
	}

	@Override
	public void onOpenUrl(String url, Bundle params) {
		activity.startLoading(url);
	}

	@Override
	public void onShowResources(String url, ArrayList<DownData> list, Bundle data) {
		activity.showSnifferList(url, list);
	}

	@Override
	public void onDownload(DownData data) {
		TaskParams params = new TaskParams(2, data.url, data.refUrl);
		params.fromCode = WebLauncher.getFromCode(activity.startFrom);
		params.pageUrl = CurrentPage.getUrl();
		params.pageTitle = CurrentPage.getTitle();
		activity.createTask(data, activity.handler, params, false);
	}

	@Override
	public void onDownloadAll(List<DownData> list) {
		activity.createTasks(list, activity.handler, 2, activity.startFrom);
	}
}
