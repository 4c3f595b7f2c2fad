/*
 * Holds one feedback item: its id, time, text and reply list, as built by FeedbackMessagesParser.
 */
package com.cyvolio.cloud.model.protocol.feedback;

import java.io.Serializable;
import java.util.List;

public final class FeedbackMessage implements Serializable {

	private int id = -1;
	private String time;
	private String content;
	private List<FeedbackReply> replys;

	public FeedbackMessage(int id , String time,
			String content, List<FeedbackReply> replys) {
		super();
		this.id = id;
		this.time = time;
		this.content = content;
		this.replys = replys;
	}

	public final String getTime() {
		return time;
	}

	public final String getContent() {
		return content;
	}

	/**
	 * Returns the stored list itself, so calling markReaded on its replies changes this message.
	 */
	public final List<FeedbackReply> getReplys() {
		return replys;
	}

}
