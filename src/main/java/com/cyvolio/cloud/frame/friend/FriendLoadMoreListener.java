package com.cyvolio.cloud.frame.friend;

import com.cyvolio.cloud.model.protocol.friendresource.FriendResources;

/** The friends' list reached its end: the next page is asked for once. */
final class FriendLoadMoreListener implements LoadMoreCallback {
    final FriendFragment fragment;

    FriendLoadMoreListener(FriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.adapter.setHasMore(false);
        fragment.pageNo++;
        FriendResources.getFriendResourceList(fragment.pageNo, fragment.requestCallback);
    }
}
