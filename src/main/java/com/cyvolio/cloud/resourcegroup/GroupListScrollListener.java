/*
 * Drives paging of the group list from scroll-state changes alone; onScroll is left empty.
 */
package com.cyvolio.cloud.resourcegroup;

import android.widget.AbsListView;

final class GroupListScrollListener implements AbsListView.OnScrollListener {
    GroupListScrollListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        int totalItemCount = this.fragment.groupAdapter.getCount();
        // Any number of footers counts as a single position.
        final int footerCount = this.fragment.groupListView.getFooterViewsCount() > 0 ? 1 : 0;
        int lastVisibleItem = this.fragment.groupListView.getLastVisiblePosition() - footerCount;
        // Load the next page once scrolling stops at the bottom
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleItem == totalItemCount && !this.fragment.noMoreShown) {
            // Loads only when scrolling is idle, the adjusted last position equals the adapter
            // count and noMoreShown is false. Example: with 20 groups and a footer, a last visible
            // position of 21 gives 20 and loads, while 20 gives 19 and does not.
            GroupListFragment.loadMore(this.fragment);
        }
    }

    final GroupListFragment fragment;
}
