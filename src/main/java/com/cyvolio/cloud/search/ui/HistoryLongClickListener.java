/*
 * Starts delete mode from a long press: the pressed row's site is marked picked, the rows redraw,
 * and the page gets the records, adapter, list and empty view with the last flag true, the same
 * call a check change makes.
 */
package com.cyvolio.cloud.search.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.search.BigSearchIndexActivity;

/** A long press on a site starts the page's delete mode with that site picked. */
final class HistoryLongClickListener implements AdapterView.OnItemLongClickListener {
	final SearchTabHistoryView view;

	HistoryLongClickListener(SearchTabHistoryView view) {
		this.view = view;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View item, int position, long id) {
		// The press is left unhandled (false) before the list has loaded, with no page listening,
		// or when edit state 2 (delete mode) is already on.
		if (view.adapter == null || view.loadCallback == null || view.adapter.getEditState() == 2) {
			return false;
		}
		view.adapter.getItem(position).selected = true;
		view.adapter.notifyDataSetChanged();
		view.loadCallback.onSiteHistoryLoaded(true, BigSearchIndexActivity.TAB_HOT_SITE, view.records, view.adapter,
				view.historyList, view.emptyView, true);
		return true;
	}
}
