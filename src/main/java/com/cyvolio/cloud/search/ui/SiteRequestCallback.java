package com.cyvolio.cloud.search.ui;

import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.search.util.SiteRequest;

import java.util.List;

/** The sites kept on the phone, shown by the site list. */
final class SiteRequestCallback implements SiteRequest.SearchCallback {
	final HotDownloadUrlView view;

	SiteRequestCallback(HotDownloadUrlView view) {
		this.view = view;
	}

	@Override
	public void onSearchResult(String content, int from, List<SiteHistory> result) {
		view.urls = result;
		view.showUrls(result);
	}
}
