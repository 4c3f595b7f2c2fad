package com.cyvolio.cloud.search.ui;

import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.web.BrowserUtil;

/** A tapped site of the records page's list opens in the browser. */
final class UrlItemListener implements SiteHistoryAdapter.ItemListener {
	final HotDownloadUrlViewFitMyRecord view;

	UrlItemListener(HotDownloadUrlViewFitMyRecord view) {
		this.view = view;
	}

	@Override
	public void onItemClick(int position, SiteHistory site) {
		BrowserUtil.getInstance().openUrl(view.context, 2, site.url, true, BrowserUtil.StartFromType.recommend_website);
	}
}
