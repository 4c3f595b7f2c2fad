package com.cyvolio.cloud.frame.friend;

import android.widget.AbsListView;

/**
 * Scroll listener of a list fed by a {@link BaseListAdapter}: image loading pauses while the list
 * flings and resumes when it settles, so the rows scrolled past are not loaded.
 */
public final class FriendScrollListener implements AbsListView.OnScrollListener {
    final BaseListAdapter<?> adapter;

    FriendScrollListener(BaseListAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (adapter.imageLoader == null) {
            return;
        }
        if (scrollState == SCROLL_STATE_FLING) {
            adapter.imageLoader.pause();
        } else {
            adapter.imageLoader.resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
