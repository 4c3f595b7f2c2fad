package com.cyvolio.cloud.cloudlist;

final class BtFilePullListener implements com.handmark.pulltorefresh.library.k {
	final CloudListBTFileActivity activity;
	BtFilePullListener(CloudListBTFileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a() {
		// Ignored while a load is running, so repeated pulls don't stack requests.
		if (!this.activity.isLoading) {
			this.activity.listView.o();
			this.activity.loadMore();
		}
	}
}
