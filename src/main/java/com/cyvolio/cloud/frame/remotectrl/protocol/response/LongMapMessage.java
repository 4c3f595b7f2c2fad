package com.cyvolio.cloud.frame.remotectrl.protocol.response;

import java.util.Map;

public final class LongMapMessage extends Message2{
	/**
	 * Null after construction; the copy constructor never fills it.
	 */
	public Map<String, Long> fileSizes = null;

	public LongMapMessage(Message2 msg){
		super(msg);
	}
}
