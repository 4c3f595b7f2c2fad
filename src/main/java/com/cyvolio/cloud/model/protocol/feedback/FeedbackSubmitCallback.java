/*
 * Handles the feedback submit result on MSG_REPORT_COMPLETE. An arg1 of 0 stores has_feedback as
 * true in AppContext; any other code resends the controller's saved comments, mail and qq while
 * retries remain.
 */
package com.cyvolio.cloud.model.protocol.feedback;

import android.os.Message;

import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.device.MessageListener;

final class FeedbackSubmitCallback implements MessageListener {
	
	final FeedbackController feedbackController;

	FeedbackSubmitCallback(FeedbackController feedbackController){
		this.feedbackController = feedbackController;
	}

	@Override
	public void onMessage(Message msg) {
		if (FeedbackReporter.MSG_REPORT_COMPLETE == msg.what){
			new StringBuilder("MSG_SEND_FEED_BACK_COMPLETE error=").append(msg.arg1);
			// 根据错误码
			if (msg.arg1 == 0 ){ //成功
				AppContext.getInstance().put("has_feedback", true);
			}
			else{// 失败
				new StringBuilder("submit to server fail error =").append(msg.arg1).append(",mTryTime=").
					append(feedbackController.tryTime).append(",mNeedTryAgain=").append(feedbackController.needTryAgain);
				// tryTime already counts the failed send, so with a limit of 3 the third failure
				// ends retrying; a cleared needTryAgain stops it sooner.
				if (feedbackController.tryTime < FeedbackController.MAX_TRY_TIMES && feedbackController.needTryAgain){//失败，而且可以再尝试
					feedbackController.submitFeedback(feedbackController.comments, feedbackController.mail, feedbackController.qq);
				}
			}
		}

	}
	
}
