/*
 * Completes a feedback fetch by setting the manager's status to 3 when errCode is 0 and to 4
 * otherwise. It then posts what 4000, with errCode as arg1 and the parsed result as obj, to the
 * manager's handler; ResultMessageCallback handles that message.
 */
package com.cyvolio.cloud.model.protocol.feedback;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

final class NetworkCompleteCallback implements HttpCallback {
	
	final FeedbackManager manager;

	NetworkCompleteCallback(FeedbackManager manager){
		this.manager = manager;
	}
	
	@SuppressWarnings("unused")
	@Override
	public void onResponse(int errCode, Object obj,
			Map<String, List<String>> header, HttpRequest requester) {
		int state = (errCode == 0) ? 3 : 4;
		manager.setStatus(state);
		manager.handler.obtainMessage(4000, errCode, -1,obj)
		.sendToTarget();
		new StringBuilder("sendToServer onComplete errCode=").append(errCode);
	}
}
