/*
 * Passes the HTTP outcome of a GroupOperaRequest back to that request's handler. It sets the
 * request's status from statusCode, then posts message 3104 with statusCode as arg1, -1 as arg2
 * and the parsed GroupOperaResult (or null) as obj.
 */
package com.cyvolio.cloud.model.protocol.group2;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

final class GroupOperaListener implements HttpCallback {

	final GroupOperaRequest request;

	GroupOperaListener(GroupOperaRequest request) {
		super();
		this.request = request;
	}

	@Override
	public void onResponse(int statusCode, Object data,
			Map<String, List<String>> headers, HttpRequest httpRequest) {
		// 3 成功，4 失败
		if (statusCode == 0) {
			request.setStatus(3);
		} else {
			request.setStatus(4);
		}

		request.handler.obtainMessage(3104,
				statusCode, -1, data).sendToTarget();
	}
}
