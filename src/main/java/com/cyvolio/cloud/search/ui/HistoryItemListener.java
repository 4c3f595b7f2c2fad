package com.cyvolio.cloud.search.ui;

import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.search.BigSearchIndexActivity;
import com.cyvolio.cloud.web.BrowserUtil;

/**
 * A tapped site opens in the browser (or goes to the click listener); in the page's delete mode
 * the site is picked or dropped instead, and the page is told so it counts the picks.
 */
final class HistoryItemListener implements SiteHistoryAdapter.ItemListener, SiteHistoryAdapter.ActionListener {
	final SearchTabHistoryView view;

	HistoryItemListener(SearchTabHistoryView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(int position, SiteHistory site) {
		if (view.adapter != null && view.adapter.getEditState() == 2) {
			site.selected = !site.selected;
			view.adapter.notifyDataSetChanged();
			onCheckChanged(position, site);
			return;
		}
		if (view.getClickListener() != null) {
			view.getClickListener().onHistoryClick(site.url);
			return;
		}
		BrowserUtil.getInstance().openUrl(view.context, 2, site.url, true, BrowserUtil.StartFromType.recommend_website);
	}

	@Override
	public void onCheckChanged(int position, SiteHistory site) {
		if (view.loadCallback != null) {
			view.loadCallback.onSiteHistoryLoaded(true, BigSearchIndexActivity.TAB_HOT_SITE, view.records, view.adapter,
					view.historyList, view.emptyView, true);
		}
	}
}
