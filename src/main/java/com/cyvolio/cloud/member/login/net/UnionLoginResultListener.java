/*
 * Handles the union login list response: clears UnionLoginXmlParser.loading, sets the
 * UnionLoginInfoTask owner's status, and sends empty message 264285 to the owner's handler when
 * one is set.
 */
package com.cyvolio.cloud.member.login.net;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.protocol.PosterInfo;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

/**
 * 比较简单，直接重用PosterInfo
 * */
public final class UnionLoginResultListener implements HttpCallback {
	final UnionLoginInfoTask owner;

	public UnionLoginResultListener(UnionLoginInfoTask operation) {
		owner = operation;
	}

	@Override
	public void onResponse(int resultCode, Object content,
			Map<String, List<String>> headers, HttpRequest request) {
		UnionLoginXmlParser.loading = false;
		// Code 0 gives state 3, any other code gives 4.
		int state = resultCode == 0 ? 3 : 4;
		owner.setStatus(state);
		PosterInfo result = new PosterInfo();
		result.body = content;
		result.extra = owner.extra;
		if (owner.handler != null) {
			owner.handler
					.sendEmptyMessage(264285);
		}
	}

}
