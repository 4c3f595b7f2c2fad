package com.cyvolio.cloud.frame.funplay.climax;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Scrolling to the last clip loads the next page, unless a load is running. */
final class ListEventListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final ClimaxListFragment fragment;

    ListEventListener(ClimaxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
        if (!fragment.listView.isRefreshing()) {
            fragment.loadMore();
        }
    }
}
