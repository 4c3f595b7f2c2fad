package com.cyvolio.cloud.frame.friend;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling the friends' list down loads it again from its first page. */
final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final FriendFragment fragment;

    PullRefreshListener(FriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadFriendList();
    }
}
