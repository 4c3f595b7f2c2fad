/*
 * Completion callback for the readed report sent to the second host in
 * FeedbackReporter.reportReaded. It only builds a string with the error code, so a failed report
 * changes nothing and is not resent.
 */
package com.cyvolio.cloud.model.protocol.feedback;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * 上报已读回复2回调
 */
final class ReadedReply2Callback implements HttpCallback {
	final FeedbackReporter owner;

	ReadedReply2Callback(FeedbackReporter reporter) {
		owner = reporter;
	}

	@Override
	public final void onResponse(int errorCode, Object result,
			Map<String, List<String>> cookies, HttpRequest requester) {
		new StringBuilder("doRoportReadedReply2 result-- errorCode：")
				.append(errorCode);
	}

}
