/*
 * Sets the owning UnionLoginOperation's status from the response code and, if the owner has a
 * handler, sends message 839913472 carrying the content and the owner's extra text.
 */
package com.cyvolio.cloud.member.login.net;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

/**
 * 联合登陆转发后的监听器
 * 
 * */
final class SiteListForwardListener implements HttpCallback {

	final UnionLoginOperation owner;

	SiteListForwardListener(UnionLoginOperation operation) {
		owner = operation;
	}

	@Override
	public void onResponse(int resultCode, Object content,
			Map<String, List<String>> headers, HttpRequest request) {
		// Code 0 gives state 3, any other code gives 4.
		int state = resultCode == 0 ? 3 : 4;
		owner.setStatus(state);
		if (owner.handler != null) {
			UnionLoginResult result = new UnionLoginResult();
			result.result = content;
			// owner.extra must be a String or null, or this cast throws ClassCastException.
			result.text = (String) owner.extra;
			owner.handler
					.obtainMessage(
							839913472,
							resultCode, 0, result).sendToTarget();
		}
	}

}
