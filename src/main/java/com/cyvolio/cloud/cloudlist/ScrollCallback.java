package com.cyvolio.cloud.cloudlist;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvolio.cloud.frame.cloud.RefreshState;

/**
 * Reaching the thunder list's last row fetches the next page, until the server has no more.
 */
final class ScrollCallback implements PullToRefreshBase.OnLastItemVisibleListener {
    final CloudThunderList list;

    ScrollCallback(CloudThunderList list) {
        this.list = list;
    }

    @Override
    public void onLastItemVisible() {
        if (!list.reachedEnd && !list.editMode) {
            list.requestListData(RefreshState.obtaining);
        }
    }
}
