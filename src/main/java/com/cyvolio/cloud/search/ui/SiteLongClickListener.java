package com.cyvolio.cloud.search.ui;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a site starts the multi-select of the screen that listens (dragMode true). */
final class SiteLongClickListener implements AdapterView.OnItemLongClickListener {
	final HotDownloadUrlView view;

	SiteLongClickListener(HotDownloadUrlView view) {
		this.view = view;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View item, int position, long id) {
		if (view.sourceListener == null || view.historyAdapter == null || view.historyAdapter.getEditState() == 2) {
			return false;
		}
		view.sourceListener.onSelectionChanged(false, position, view.urls, view.historyAdapter, view.urlList, true);
		return true;
	}
}
