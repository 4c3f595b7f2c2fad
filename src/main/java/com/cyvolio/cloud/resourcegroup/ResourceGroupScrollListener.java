/*
 * Scroll callback on the activity's list: it calls startHideAnimation whenever the first visible
 * row is 0, and it calls loadMore with the activity's sortType once scrolling stops at the end of
 * the list.
 */
package com.cyvolio.cloud.resourcegroup;

import android.widget.AbsListView;

final class ResourceGroupScrollListener implements AbsListView.OnScrollListener {
    final ResourceGroupActivity activity;

    ResourceGroupScrollListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            this.activity.startHideAnimation();
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        int count = this.activity.adapter.getCount() - 1;
        int lastVisiblePosition = this.activity.listView.getLastVisiblePosition() - 1;
        // scrollState 0 is SCROLL_STATE_IDLE. The two shifts by one cancel out, so with 20 adapter
        // items this holds when getLastVisiblePosition is 20. An empty list, a pending login or a
        // shown no-more state each block loading.
        if (scrollState == 0 && lastVisiblePosition == count && !this.activity.isListEmpty && !this.activity.needLogin && !this.activity.noMoreShown) {
            ResourceGroupActivity.loadMore(this.activity, this.activity.sortType);
        }
    }
}
