/*
 * Routes a dialog's cancel event to the static cancel handler of the detail page activity this
 * listener was built with.
 */
package com.cyvolio.cloud.web;

import android.content.DialogInterface;

final class DetailPageCancelListener implements DialogInterface.OnCancelListener {

	final DetailPageBrowserActivity mActivity;

	DetailPageCancelListener(DetailPageBrowserActivity detailPageActivity) {
		this.mActivity = detailPageActivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		DetailPageBrowserActivity.onDialogCancel(this.mActivity);
	}
}
