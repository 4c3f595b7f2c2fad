/*
 * Forwards an upload's HTTP outcome to the task's result handler as message 1002, so
 * ProtocolHandler can report it.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.frame.remotectrl.protocol.response.StringMessage;

import java.util.List;
import java.util.Map;

final class UploadCallback implements HttpCallback {

	final UploadTask task;

	final StringMessage urlResponse;

	UploadCallback(UploadTask task, StringMessage urlResponse) {
		this.task = task;
		this.urlResponse = urlResponse;
	}

	@Override
	public final void onResponse(int result, Object response,
			Map<String, List<String>> headers, HttpRequest request) {
		// On result 0, the object is what UrlTaskParser returned, namely the URL response carrying
		// the upload's rtn.
		if (result == 0) {
			task.resultHandler.obtainMessage(1002, response).sendToTarget();
		} else {
			// On failure, the URL response itself is sent, marked -3000.
			urlResponse.code = -3000;
			task.resultHandler.obtainMessage(1002, urlResponse).sendToTarget();
		}
	}

}
