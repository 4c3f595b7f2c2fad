/*
 * Response message with no fields of its own; it only copies code, taskId and url from another
 * BaseMessage.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol.response;

public final class RawMessage extends BaseMessage{
	public RawMessage(BaseMessage msg) {
		super(msg);
	}
}
