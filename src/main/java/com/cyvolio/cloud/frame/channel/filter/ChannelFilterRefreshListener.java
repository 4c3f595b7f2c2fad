/*
 * Ties the pull-to-refresh list to paging: pulling down loads the first page and pulling up loads
 * the next, and each first sets the fragment's pull labels for that direction.
 */
package com.cyvolio.cloud.frame.channel.filter;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 频道页刷新监听
 * 
 */
final class ChannelFilterRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ChannelFilterFragment fragment;

    ChannelFilterRefreshListener(ChannelFilterFragment channelFilterFragment) {
        this.fragment = channelFilterFragment;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // true marks the pull-down direction; onPullUpToRefresh passes false.
        ChannelFilterFragment.updatePullLabels(fragment, true);
        ChannelFilterFragment.loadFirstPage(fragment);
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        ChannelFilterFragment.updatePullLabels(fragment, false);
        ChannelFilterFragment.loadNextPage(fragment);
    }
}
