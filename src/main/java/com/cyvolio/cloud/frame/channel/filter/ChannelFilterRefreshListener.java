package com.cyvolio.cloud.frame.channel.filter;

import com.handmark.pulltorefresh.library.n;

/**
 * 频道页刷新监听
 * 
 */
final class ChannelFilterRefreshListener implements n {
    final ChannelFilterFragment fragment;

    ChannelFilterRefreshListener(ChannelFilterFragment channelFilterFragment) {
        this.fragment = channelFilterFragment;
    }

    /**
     * A pull from the start relabels the list and reloads from the first page. A pull from the end
     * loads the next page.
     */
    @Override
    public final void a() {
        fragment.setPullLabels(true);
        fragment.loadFirstPage();
    }

    @Override
    public final void b() {
        fragment.setPullLabels(false);
        fragment.loadNextPage();
    }
}
