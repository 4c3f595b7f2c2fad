/*
 * Receives the what 4000 message from NetworkCompleteCallback. It appends any loaded messages to
 * the manager's list, sets state 2, and notifies listeners with the error code from arg1.
 */
package com.cyvolio.cloud.model.protocol.feedback;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;

import java.util.List;

final class ResultMessageCallback implements MessageListener {
	
	final FeedbackManager manager;

	ResultMessageCallback(FeedbackManager manager){
		this.manager = manager;
	}
	
	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 4000:
			if (msg.obj != null){
				@SuppressWarnings("unchecked") 
				List<FeedbackMessage> messages = (List<FeedbackMessage>) msg.obj;
				// Appends rather than replaces, so repeated fetches accumulate in
				// manager.messages.
				manager.messages.addAll(messages);
			}
			manager.state = 2;
			manager.notifyListeners(msg.arg1);
			break;
		}
	}
	
}
