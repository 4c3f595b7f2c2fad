/*
 * Contract for receivers that are told when feedback messages finish loading, with the list and a
 * status code.
 */
package com.cyvolio.cloud.model.protocol.feedback;

import java.util.List;

public interface FeedbackListener {
	public void onFetchFinished();
	public void onMessagesLoaded(List<FeedbackMessage> messages , int statusCode);
}
