package com.cyvolio.cloud.search;

import android.os.Bundle;

import com.cyvolio.cloud.web.BrowserUtil;

/** A ranking page asks to open an address (a title's page): it opens in the browser. */
final class WebViewListener extends com.cyvolio.cloud.web.core.WebViewCallback {
	final BigSearchContetFragment fragment;

	WebViewListener(BigSearchContetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onOpenUrl(String url, Bundle params) {
		if (fragment.getActivity() != null) {
			BrowserUtil.getInstance().open(fragment.getActivity(), 0, url, true, null, false);
		}
	}
}
