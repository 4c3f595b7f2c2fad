/*
 * Response message with no fields of its own; the three-argument constructor gives it code -3003
 * through BaseMessage.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol.response;

public final class SimpleMessage extends BaseMessage {

	public SimpleMessage() {
		super();
	}
	
	public SimpleMessage(String taskID, String url, String savePath) {
		super(taskID, url, savePath);
	}
}
