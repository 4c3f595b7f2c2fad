/*
 * Connects the pull-to-refresh widget's two gestures to the list view, calling its instance
 * loadData for the down gesture and the static loadMore helper for the up gesture.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

/**
 * Pulling down reloads data from the start; pulling up loads the next page.
 */
final class PullRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<android.widget.ListView> {
	final ResourceDynGroupListView listView;

	PullRefreshListener(ResourceDynGroupListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<android.widget.ListView> refreshView) {
		listView.loadData();
	}

	@Override
	public final void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<android.widget.ListView> refreshView) {
		// loadMore is static and takes the list as an argument;
		// ResourceListCallbackImpl.onLoadMore uses the same entry point.
		ResourceDynGroupListView.loadMore(listView);
	}
}
