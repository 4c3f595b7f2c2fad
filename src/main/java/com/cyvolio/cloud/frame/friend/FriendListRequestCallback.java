package com.cyvolio.cloud.frame.friend;

import com.cyvolio.cloud.model.protocol.friendresource.ResourceCallback;
import com.cyvolio.cloud.model.protocol.friendresource.ResourceListPage;

/**
 * A page of the friends' resources came: it is added to what the tab holds and the list shown
 * (the empty hint when there is nothing); a failure shows the error unless a list is shown.
 */
final class FriendListRequestCallback implements ResourceCallback {
    final FriendFragment fragment;

    FriendListRequestCallback(FriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ResourceListPage page) {
        FriendFragment.appendListData(fragment, page);
        fragment.friendListView.onRefreshComplete();
        ResourceListPage data = fragment.listData;
        if (data == null || data.items == null || data.items.isEmpty()) {
            fragment.showEmptyHint();
            return;
        }
        fragment.adapter.setItems(data.items);
        fragment.adapter.setHasMore(page != null && fragment.pageNo + 1 < page.totalPageCount);
        FriendFragment.showList(fragment);
    }

    @Override
    public void onFailure() {
        fragment.friendListView.onRefreshComplete();
        if (fragment.listData == null) {
            fragment.showNetworkError();
        }
    }

    @Override
    public int getPageType() {
        return 0;
    }
}
