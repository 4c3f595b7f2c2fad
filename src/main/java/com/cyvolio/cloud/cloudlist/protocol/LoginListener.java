package com.cyvolio.cloud.cloudlist.protocol;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

/**
 * Posts the sign-in reply as message 114: the return code in arg1, the LoginResult in obj.
 */
public final class LoginListener implements HttpCallback {
	final LoginRequest request;

	public LoginListener(LoginRequest request) {
		this.request = request;
	}

	@Override
	public void onResponse(int returnCode, Object data, Map<String, List<String>> headers, HttpRequest httpRequest) {
		request.setStatus(returnCode == 0 ? 3 : 4);
		request.handler.obtainMessage(114, returnCode, -1, data).sendToTarget();
	}
}
