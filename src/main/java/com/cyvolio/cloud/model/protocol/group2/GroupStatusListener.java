/*
 * Reports the HTTP outcome of a GroupStatusRequest. It sets the request's status from statusCode,
 * then posts message 3105 with statusCode as arg1, -1 as arg2 and the parsed data as obj.
 */
package com.cyvolio.cloud.model.protocol.group2;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

public final class GroupStatusListener implements HttpCallback {

	final GroupStatusRequest request;

	public GroupStatusListener(GroupStatusRequest request) {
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
		request.handler.obtainMessage(
				3105, statusCode, -1,
				data).sendToTarget();
	}

}
