/*
 * Loads the next future-tab page when scrolling goes idle (state 0) with the footer row in view
 * and the tab not yet marked finished.
 */
package com.cyvolio.cloud.movie.ui;

import android.widget.AbsListView;

final class FutureScrollListener implements AbsListView.OnScrollListener {
	final MovieFragment fragment;

	FutureScrollListener(MovieFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastIndex = this.fragment.futureAdapter.getCount() - 1;
		// Subtracting one skips the footer row. With 9 adapter rows the footer sits at position 9,
		// so 9 - 1 matches lastIndex 8.
		int lastVisible = this.fragment.futureList.getLastVisiblePosition() - 1;
		if (scrollState == 0 && lastVisible == lastIndex && !this.fragment.futureEnd) {
			MovieFragment.loadMore(this.fragment);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
