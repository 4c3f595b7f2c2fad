package com.cyvolio.cloud.web;

import android.os.Bundle;
import android.view.View;

import com.cyvolio.cloud.model.FavoriteStore;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.web.core.CurrentPage;
import com.cyvolio.cloud.web.core.WebViewCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's page events: the address bar, progress and back/forward follow the page; a loaded
 * page goes into the history and its favourite star shows whether it is kept; the resources a page
 * shows fill the result panel; a download link becomes a task.
 */
final class BrowserWebViewCallback extends WebViewCallback {
	final ThunderBrowserActivity activity;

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
