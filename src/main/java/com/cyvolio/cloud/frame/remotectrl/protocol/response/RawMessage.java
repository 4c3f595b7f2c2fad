package com.cyvolio.cloud.frame.remotectrl.protocol.response;

public final class RawMessage extends Message2{
	/**
	 * Holds only the shared fields copied from msg and adds nothing of its own.
	 */
	public RawMessage(Message2 msg) {
		super(msg);
	}
}
