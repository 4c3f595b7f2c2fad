package com.cyvolio.cloud.cloudlist;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvolio.cloud.frame.cloud.RefreshState;

/**
 * Pulling the thunder list down reloads it from the first page; pulling up fetches the next page.
 */
final class PullRefreshCallback implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final CloudThunderList list;

    PullRefreshCallback(CloudThunderList list) {
        this.list = list;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        list.requestListData(RefreshState.refreshing);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        list.requestListData(RefreshState.obtaining);
    }
}
