package com.cyvolio.cloud.web;

import android.os.Bundle;

import com.cyvolio.cloud.web.core.WebViewCallback;

/** The subject page asks to open an address: it opens in the in-app browser. */
final class SubjectWebCallback extends WebViewCallback {
	final SubjectFragment fragment;

	SubjectWebCallback(SubjectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onOpenUrl(String url, Bundle params) {
		if (fragment.mActivity != null) {
			WebLauncher.openUrl(fragment.mActivity, url);
		}
	}
}
