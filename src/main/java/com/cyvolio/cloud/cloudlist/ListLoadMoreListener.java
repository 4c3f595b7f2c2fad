/*
 * When the last row becomes visible, loads the next page only if more data is expected and the
 * state is idle. It first switches the pull view to footer mode and shows its refreshing
 * indicator.
 */
package com.cyvolio.cloud.cloudlist;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.cyvolio.cloud.frame.cloud.RefreshState;

final class ListLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final CloudVodList list;

	ListLoadMoreListener(CloudVodList list) {
		this.list = list;
	}

	@Override
	public void onLastItemVisible() {
		if (!list.noMoreData && list.refreshState == RefreshState.idle) {
			list.refreshListView.setMode(Mode.PULL_FROM_END);
			list.refreshListView.setRefreshing();
			list.requestList(false);
		}
	}
}
