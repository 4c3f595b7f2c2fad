/*
 * Completes a RecordListRequest: status 3 when the return code is 0, otherwise 4. Message 111 then
 * goes to the request's handler, carrying the code as arg1, -1 as arg2 and the response data as
 * obj.
 */
package com.cyvolio.cloud.cloudlist.protocol;

import java.util.List;
import java.util.Map;

import android.os.Handler;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

final class RecordListListener implements HttpCallback {

	final RecordListRequest request;

	RecordListListener(RecordListRequest request) {
		this.request = request;
	}

	@Override
	public void onResponse(int returnCode, Object data,
			Map<String, List<String>> headers, HttpRequest httpRequest) {
		if (returnCode == 0) {
			this.request.setStatus(3);
		} else {
			this.request.setStatus(4);
		}

		Handler handler = this.request.handler;
		handler.obtainMessage(111, returnCode, -1, data)
				.sendToTarget();
	}
}
