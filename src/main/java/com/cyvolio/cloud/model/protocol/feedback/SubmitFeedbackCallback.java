/*
 * Finishes a sendFeedback request by setting the reporter's status to 3 when errorCode is 0 and to
 * 4 otherwise. It wraps the error code, request id and extra in a PosterInfo.
 */
package com.cyvolio.cloud.model.protocol.feedback;

import com.cyvolio.cloud.net.PosterInfo;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * 提交用户反馈回调
 */
final class SubmitFeedbackCallback implements HttpCallback {
	final FeedbackReporter owner;

	SubmitFeedbackCallback(FeedbackReporter reporter){
		owner = reporter;
	}
	
	@Override
	public final void onResponse(int errorCode, Object result, Map<String, List<String>> cookies,
			HttpRequest requester) {
		int state = (errorCode == 0) ? 3 : 4;
		owner.setStatus(state);
		PosterInfo poster = new PosterInfo();
	    poster.errorCode = errorCode;
	    poster.requestId = owner.requestId;
	    poster.userData = owner.extra;
	    // With no handler only the status changes; otherwise MSG_REPORT_COMPLETE carries errorCode
	    // as arg1 and the PosterInfo as obj.
	    if (owner.handler != null){
	      new StringBuilder("onComplete errCode=").append(errorCode);
	      owner.handler.obtainMessage(FeedbackReporter.MSG_REPORT_COMPLETE, errorCode, -1, poster).sendToTarget();
	    }
	    
	}

}
