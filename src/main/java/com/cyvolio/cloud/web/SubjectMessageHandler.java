package com.cyvolio.cloud.web;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;

/**
 * The subject page's bridge calls: an address or a titled page the page asks for opens in the
 * detail-page browser.
 */
final class SubjectMessageHandler implements MessageListener {
	final SubjectFragment fragment;

	SubjectMessageHandler(SubjectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMessage(Message msg) {
		if (fragment.mActivity != null) {
			WebLauncher.openAsked(fragment.mActivity, msg);
		}
	}
}
