/*
 * When the list reaches its last item, shows the refresh indicator and asks the activity for the
 * next page, but does nothing while isLoading is set.
 */
package com.cyvolio.cloud.cloudlist;

final class BtFilePullListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener {
	final CloudListBTFileActivity activity;
	BtFilePullListener(CloudListBTFileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLastItemVisible() {
		if (!this.activity.isLoading) {
			this.activity.listView.setRefreshing();
			this.activity.loadMore();
		}
	}
}
