package com.cyvolio.cloud.cloudlist;

import com.cyvolio.cloud.frame.cloud.RefreshState;

final class LixianLoadMoreListener implements com.handmark.pulltorefresh.library.k {
	final CloudLixianList list;

	LixianLoadMoreListener(CloudLixianList cloudLixianList) {
		this.list = cloudLixianList;
	}

	@Override
	public void a() {
		// Fires only when more pages remain and the state is idle. Moving to obtaining blocks
		// repeat triggers until the state is idle again.
		if (!this.list.isLastPage
				&& this.list.refreshState == RefreshState.idle) {
			this.list.listView.a(com.handmark.pulltorefresh.library.j.PULL_FROM_END);
			this.list.listView.o();
			CloudLixianList.setRefreshState(this.list,
					RefreshState.obtaining);
		}
	}
}
