package com.cyvolio.cloud.cloudlist.protocol;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

/**
 * Posts the list-opening reply as message 115: the return code in arg1, the InitListResponse in
 * obj.
 */
public final class InitListListener implements HttpCallback {
	final InitListRequest request;

	public InitListListener(InitListRequest request) {
		this.request = request;
	}

	@Override
	public void onResponse(int returnCode, Object data, Map<String, List<String>> headers, HttpRequest httpRequest) {
		request.setStatus(returnCode == 0 ? 3 : 4);
		request.handler.obtainMessage(115, returnCode, -1, data).sendToTarget();
	}
}
