/*
 * Keeps the activity's ready flag up to date from the list's scroll state.
 */
package com.cyvolio.cloud.reader.ui;

import android.widget.AbsListView;

/** The catalog redraws its rows only once a fling has stopped (ready). */
final class CatalogScrollListener implements AbsListView.OnScrollListener {
	final XLReaderCatalogActivity activity;

	CatalogScrollListener(XLReaderCatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle and touch scrolling both count as ready. Each change into one of them redraws the
		// visible rows.
		activity.ready = scrollState != SCROLL_STATE_FLING;
		if (activity.ready) {
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
