package com.cyvolio.cloud.search;

import android.os.Bundle;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.web.BrowserUtil;
import com.cyvolio.cloud.web.core.WebViewCallback;

/** The result page: the keyboard goes while it loads; an address it asks to open goes to the browser. */
final class WebViewListenerImpl extends WebViewCallback {
	final BigSearchIndexActivity activity;

	WebViewListenerImpl(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(String url) {
		DeviceInfo.hideSoftInput(activity, activity.mTitleBar.searchEdit);
	}

	@Override
	public void onOpenUrl(String url, Bundle params) {
		BrowserUtil.getInstance().open(activity, 0, url, true, null, false);
	}
}
