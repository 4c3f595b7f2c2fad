package com.cyvolio.cloud.cloudlist;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cyvolio.cloud.frame.cloud.InitCallback;

final class ListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final CloudVodList list;

	ListRefreshListener(CloudVodList list) {
		this.list = list;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulls are ignored in edit mode. Before the first load, a full load runs; after that,
		// requestList with true.
		if (!list.editMode) {
			if (list.inited) {
				list.requestList(true);
			} else {
				list.init((InitCallback) null);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
