/*
 * Hides the clicked guide view and stores false under IsFirstShowZhuiJuGuideView in AppContext, so
 * that flag reads false afterwards.
 */
package com.cyvolio.cloud.web;

import android.view.View;

import com.cyvolio.cloud.core.AppContext;

final class ZhuiJuGuideClickListener implements View.OnClickListener {
	final DetailPageBrowserActivity mActivity;

	ZhuiJuGuideClickListener(DetailPageBrowserActivity detailPageActivity) {
		this.mActivity = detailPageActivity;
	}

	@Override
	public final void onClick(View view) {
		view.setVisibility(View.GONE);
		AppContext.getInstance().put("IsFirstShowZhuiJuGuideView", Boolean.valueOf(false));
	}
}
