/*
 * Loads the next new-tab page when scrolling goes idle (state 0) with the footer row in view and
 * the tab not yet marked finished.
 */
package com.cyvolio.cloud.movie.ui;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
	final MovieFragment fragment;

	ListScrollListener(MovieFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastIndex = this.fragment.newAdapter.getCount() - 1;
		// Minus one skips the footer: a footer at position N matches the last row index N - 1.
		int lastVisible = this.fragment.newList.getLastVisiblePosition() - 1;
		if (scrollState == 0 && lastVisible == lastIndex && !this.fragment.newEnd) {
			MovieFragment.loadMore(this.fragment);
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
