package com.cyvolio.cloud.frame.resourcegroup.ui;

final class LoadMoreListener implements com.handmark.pulltorefresh.library.k {
	final ResourceDynGroupListView doWork;

	LoadMoreListener(ResourceDynGroupListView listView) {
		doWork = listView;
	}

	@Override
	public final void a() {
		// Does nothing while listView.loading is true. Message 2002 sets it true when a page comes
		// back empty.
		if (!doWork.loading) {
			doWork.setMode(com.handmark.pulltorefresh.library.j.PULL_FROM_END);
			doWork.setRefreshing();
		}
	}
}
