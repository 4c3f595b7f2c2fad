/*
 * Starts the next page of the lixian list when its last item shows, but only if it is not on the
 * last page and refreshState is idle. It switches the list to pull-from-end mode, shows the
 * indicator and sets the state to obtaining, which blocks repeats while it stays so.
 */
package com.cyvolio.cloud.cloudlist;

import com.cyvolio.cloud.frame.cloud.RefreshState;

final class LixianLoadMoreListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener {
	final CloudLixianList list;

	LixianLoadMoreListener(CloudLixianList cloudLixianList) {
		this.list = cloudLixianList;
	}

	@Override
	public void onLastItemVisible() {
		if (!this.list.isLastPage
				&& this.list.refreshState == RefreshState.idle) {
			this.list.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
			this.list.listView.setRefreshing();
			CloudLixianList.setRefreshState(this.list,
					RefreshState.obtaining);
		}
	}
}
