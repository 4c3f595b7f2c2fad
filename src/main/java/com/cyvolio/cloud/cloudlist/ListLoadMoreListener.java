package com.cyvolio.cloud.cloudlist;

import com.handmark.pulltorefresh.library.j;
import com.handmark.pulltorefresh.library.k;
import com.cyvolio.cloud.frame.cloud.RefreshState;

final class ListLoadMoreListener implements k {
	final CloudVodList list;

	ListLoadMoreListener(CloudVodList list) {
		this.list = list;
	}

	@Override
	public void a() {
		// Runs only while more data exists and no request is in flight, which prevents overlapping
		// loads.
		if (!list.noMoreData && list.refreshState == RefreshState.idle) {
			list.refreshListView.a(j.PULL_FROM_END);
			list.refreshListView.o();
			CloudVodList.access$9500(list, false);
		}
	}
}
