package com.cyvolio.cloud.search.ui;

import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.search.util.SiteRequest;

import java.util.List;

/** The hot download sites kept on the phone, shown in the hot tab's site list. */
final class HotSearchCallback implements SiteRequest.SearchCallback {
	final SearchTabHotView view;

	HotSearchCallback(SearchTabHotView view) {
		this.view = view;
	}

	@Override
	public void onSearchResult(String content, int from, List<SiteHistory> result) {
		view.hotDownloadView.showUrls(result);
	}
}
