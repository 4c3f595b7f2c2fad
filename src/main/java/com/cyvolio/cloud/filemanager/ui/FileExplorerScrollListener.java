/*
 * Tracks the explorer's scroll state in view.scrolling so the adapter skips thumbnail loading
 * while a fling is in progress, then redraws once scrolling stops.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.widget.AbsListView;

final class FileExplorerScrollListener implements
		AbsListView.OnScrollListener {

	final FileExplorerView view;

	FileExplorerScrollListener(FileExplorerView view) {
		this.view = view;
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // this.view is needed because the parameter named view shadows the field.
            this.view.scrolling = true;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Dragging by touch still allows thumbnail loads; only a fling suppresses them.
            this.view.scrolling = false;
        } else {
            // On idle, the flag is cleared and a refresh rebinds visible cells, loading the
            // thumbnails skipped during the fling.
            this.view.scrolling = false;
            this.view.refresh();
        }
    }
}
