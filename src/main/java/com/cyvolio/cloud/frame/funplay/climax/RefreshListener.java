package com.cyvolio.cloud.frame.funplay.climax;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** A pull down reloads the tab's clips from the first page; a pull up loads the next page. */
final class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ClimaxListFragment fragment;

    RefreshListener(ClimaxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.reload();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadMore();
    }
}
