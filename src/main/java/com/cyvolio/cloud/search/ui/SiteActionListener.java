package com.cyvolio.cloud.search.ui;

import com.cyvolio.cloud.model.SiteHistory;

/** A site's check box was tapped: the screen that listens counts the picked sites again. */
final class SiteActionListener implements SiteHistoryAdapter.ActionListener {
	final HotDownloadUrlView view;

	SiteActionListener(HotDownloadUrlView view) {
		this.view = view;
	}

	@Override
	public void onCheckChanged(int position, SiteHistory site) {
		if (view.sourceListener != null) {
			view.sourceListener.onSelectionChanged(false, position, view.urls, view.historyAdapter, view.urlList, false);
		}
	}
}
