package com.cyvolio.cloud.web;

import android.view.View;

final class ListPageClickListener implements View.OnClickListener {

	final ListPageBrowserActivity mActivity;

	ListPageClickListener(ListPageBrowserActivity listpagebrowseractivity) {
		this.mActivity = listpagebrowseractivity;
	}

	@Override
	public final void onClick(View view) {
		this.mActivity.goBack();
	}
}
