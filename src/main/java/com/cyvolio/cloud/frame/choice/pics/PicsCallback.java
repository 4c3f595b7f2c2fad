/*
 * Turns the banner-image HTTP reply into loader updates: error code 0 posts the result under
 * CHOICE_BANNER_LOADED and then sets status 3, while any other code sets status 4 and then posts
 * null under the same key.
 */
package com.cyvolio.cloud.frame.choice.pics;

import com.cyvolio.cloud.frame.choice.ChoiceDataManager;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * Asynchronous callback for retrieving Banner Images.
 *
 */
public final class PicsCallback implements HttpCallback {

	final PicsLoader loader;

	public PicsCallback(PicsLoader callback) {
		loader = callback;
	}

	@Override
	public final void onResponse(int errorCode, Object result, Map<String, List<String>> headers, HttpRequest httpRequest) {
		if (errorCode == 0) {
			loader.postResult(ChoiceDataManager.CHOICE_BANNER_LOADED, result);
			loader.setStatus(3);
		} else {
			loader.setStatus(4);
			loader.postResult(ChoiceDataManager.CHOICE_BANNER_LOADED, null);
		}
	}
}
