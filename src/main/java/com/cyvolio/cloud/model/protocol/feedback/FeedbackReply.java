/*
 * Holds one reply to a feedback item with its id, time, text and readed flag, where READED is 1
 * and UNREAD is 0.
 */
package com.cyvolio.cloud.model.protocol.feedback;

import java.io.Serializable;

public final class FeedbackReply implements Serializable {
	public static int READED = 1;
	public static int UNREAD = 0;
	private int id = -1;
	private String time;
	private String content;
	private int readed = 0;

	public FeedbackReply(int id, String time, String content , int readed) {
		super();
		this.id = id;
		this.time = time;
		this.content = content;
		this.readed = readed;
	}

	public final int getId() {
		return id;
	}

	public final String getContent() {
		return content;
	}

	public final int getReaded() {
		return readed;
	}
	
	/**
	 * Changes only this object; FeedbackReporter.reportReaded is what sends the ids to the server.
	 */
	public final void markReaded() {
		readed = READED;
	}

}
