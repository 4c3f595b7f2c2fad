/*
 * Finishes a load on the BT screen; results whose userData is not the activity's current
 * requestTag, compared by identity, are dropped. Success redraws the list and ends the pull
 * refresh, adding a no-more notice for an empty page; any other code shows the error view.
 */
package com.cyvolio.cloud.cloudlist;

import android.view.View;

final class BtFileResultCallback implements ResultCallback {
	final CloudListBTFileActivity activity;
	BtFileResultCallback(CloudListBTFileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int retCode, Object userData, boolean empty) {
		if (userData == this.activity.requestTag) {
			this.activity.hideLoading();
			if (retCode == 0) {
				this.activity.loadingView.setVisibility(View.GONE);
				this.activity.adapter.notifyDataSetChanged();
				this.activity.listView.onRefreshComplete();
				if (empty) {
					this.activity.showNoMore();
				}
			} else {
				this.activity.showError();
			}
		}
	}
}
