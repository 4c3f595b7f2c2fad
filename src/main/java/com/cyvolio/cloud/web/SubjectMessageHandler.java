package com.cyvolio.cloud.web;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.web.core.JsInterface;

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
		if (fragment.mActivity == null) {
			return;
		}
		switch (msg.what) {
		case JsInterface.MSG_OPEN_URL:
			WebLauncher.open(fragment.mActivity, msg.getData().getString("url_key"));
			break;
		case JsInterface.MSG_OPEN_PAGE:
			WebLauncher.open(fragment.mActivity, msg.getData().getString("url_key"),
					msg.getData().getString("name_key"), msg.getData().getString("from_key"));
			break;
		default:
			break;
		}
	}
}
