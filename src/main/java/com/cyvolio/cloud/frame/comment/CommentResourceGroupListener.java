/*
 * onRefresh marks an action as pending and shows the loading dialog. onLoadMore clears that flag
 * and launchSource and dismisses the dialog.
 */
package com.cyvolio.cloud.frame.comment;

import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceListCallback;

final class CommentResourceGroupListener implements ResourceListCallback {
	final CommentActivity activity;

	CommentResourceGroupListener(CommentActivity target) {
		this.activity = target;
	}

	@Override
	public final void onRefresh() {
		activity.hasPendingAction = true;
		CommentActivity.showLoadingDialog(activity);
	}

	@Override
	public final void onLoadMore() {
		activity.hasPendingAction = false;
		activity.launchSource = null;
		CommentActivity.dismissLoadingDialog(activity);
	}
}
