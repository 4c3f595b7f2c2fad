package com.cyvolio.cloud.frame.favorite;

import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.web.BrowserUtil;
import com.cyvolio.cloud.web.core.JsInterface;

/**
 * The favourite sites page's requests: a site it asks to open goes to the in-app browser, marked
 * as started from the favourites.
 */
final class WebListener implements TaskEvents.MessageCallback {
	final FavoriteFragment fragment;

	WebListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		String url = JsInterface.askedUrl(msg);
		if (!TextUtils.isEmpty(url) && fragment.mActivity != null) {
			BrowserUtil.getInstance().open(fragment.mActivity, url, BrowserUtil.StartFromType.favorite);
		}
	}
}
