/*
 * Works with a HotDownloadUrlView's adapter and source listener: in picking mode a tap makes the
 * same onSelectionChanged call a check-box tap makes (last flag false), so the listener recounts
 * picks the same way either way.
 */
package com.cyvolio.cloud.search.ui;

import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.web.BrowserUtil;

/** A tapped site opens in the browser; in multi-select it is picked or dropped instead. */
final class SiteItemListener implements SiteHistoryAdapter.ItemListener {
	final HotDownloadUrlView view;

	SiteItemListener(HotDownloadUrlView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(int position, SiteHistory site) {
		if (view.historyAdapter != null && view.historyAdapter.getEditState() == 2) {
			site.selected = !site.selected;
			// Redraw so the row's check box shows the flipped flag.
			view.historyAdapter.notifyDataSetChanged();
			if (view.sourceListener != null) {
				view.sourceListener.onSelectionChanged(false, position, view.urls, view.historyAdapter, view.urlList, false);
			}
			return;
		}
		BrowserUtil.getInstance().openUrl(view.context, 2, site.url, true, BrowserUtil.StartFromType.recommend_website);
	}
}
