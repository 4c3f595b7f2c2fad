package com.cyvolio.cloud.frame.resourcegroup.ui;

/**
 * a() reloads data from the start; b() loads the next page through loadMoreItemsFromPull.
 */
final class PullRefreshListener implements com.handmark.pulltorefresh.library.n {
	final ResourceDynGroupListView listView;

	PullRefreshListener(ResourceDynGroupListView listView) {
		this.listView = listView;
	}

	@Override
	public final void a() {
		listView.loadData();
	}

	@Override
	public final void b() {
		ResourceDynGroupListView.loadMoreItemsFromPull(listView);
	}
}
