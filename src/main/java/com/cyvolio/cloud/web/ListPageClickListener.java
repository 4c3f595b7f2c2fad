/*
 * Makes a click on the attached view send the list page activity back through its goBack method.
 */
package com.cyvolio.cloud.web;

import android.view.View;

final class ListPageClickListener implements View.OnClickListener {

	final ListPageBrowserActivity mActivity;

	ListPageClickListener(ListPageBrowserActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.mActivity.goBack();
	}
}
