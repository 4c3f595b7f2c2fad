package com.cyvolio.cloud.search;

import android.os.Message;

import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.web.core.JsInterface;

/** A ranking page's bridge messages: a word tapped on it goes to the tab's keyword listener. */
final class WebCallback implements TaskEvents.MessageCallback {
	final BigSearchContetFragment fragment;

	WebCallback(BigSearchContetFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == JsInterface.MSG_SEARCH && msg.obj instanceof String && fragment.listener != null) {
			fragment.listener.onKeyword((String) msg.obj);
		}
	}
}
