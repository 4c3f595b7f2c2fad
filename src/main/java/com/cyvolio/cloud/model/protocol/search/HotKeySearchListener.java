/*
 * Reports suggestion results to the handler. Success posts message 563344 with the parsed word
 * list (or null) as obj. Failure posts 563345. Both carry the request's extra, cast to Integer, as
 * arg1. Messages go out only when both handler and extra are non-null, but the status is set in
 * both branches.
 */
package com.cyvolio.cloud.model.protocol.search;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

final class HotKeySearchListener implements HttpCallback {

	final HotKeyRequest request;

	HotKeySearchListener(HotKeyRequest request) {
		super();
		this.request = request;
	}

	@Override
	public void onResponse(int statusCode, Object data,
			Map<String, List<String>> headers, HttpRequest httpRequest) {
		if (statusCode == 0) {
			if (request.handler != null && request.extra != null) {
				request.handler
						.obtainMessage(
								563344,
								(Integer) request.extra, 0, data).sendToTarget();
			}
			request.setStatus(3);
		} else {
			if (request.handler != null && request.extra != null) {
				request.handler
						.obtainMessage(
								563345,
								(Integer) request.extra, 0).sendToTarget();
			}
			request.setStatus(4);
		}
	}

}
