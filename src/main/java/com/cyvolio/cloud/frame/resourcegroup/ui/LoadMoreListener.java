/*
 * When the last list item comes into view and the list's loading flag is clear, switches the list
 * to pull-from-end mode and starts refreshing, which runs the pull-up load-more path.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

final class LoadMoreListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener {
	final ResourceDynGroupListView doWork;

	LoadMoreListener(ResourceDynGroupListView listView) {
		doWork = listView;
	}

	@Override
	public final void onLastItemVisible() {
		if (!doWork.loading) {
			doWork.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
			doWork.setRefreshing();
		}
	}
}
