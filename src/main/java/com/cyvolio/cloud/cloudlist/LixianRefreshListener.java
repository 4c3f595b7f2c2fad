/*
 * Handles pull-to-refresh on the lixian list. A pull down is ignored while busy; once the list is
 * initialized it sets refreshState to refreshing, and before that it runs the first init instead.
 */
package com.cyvolio.cloud.cloudlist;

import android.widget.ListView;

import com.cyvolio.cloud.frame.cloud.InitCallback;
import com.cyvolio.cloud.frame.cloud.RefreshState;

final class LixianRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
	final CloudLixianList list;

	LixianRefreshListener(CloudLixianList cloudLixianList) {
		this.list = cloudLixianList;
	}

	@Override
	public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		String formatedLabel = this.list.refreshLabel;
		if (!this.list.busy) {
			if (this.list.inited) {
				CloudLixianList.setRefreshState(this.list, RefreshState.refreshing);
			} else {
				// The cast picks the init overload that takes an InitCallback, passing no
				// callback.
				this.list.init((InitCallback) null);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
		String formatedLabel = this.list.refreshLabel;
	}
}
