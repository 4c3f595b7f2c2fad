/*
 * Response message whose fileSizes map, from String keys to Long values, stays null until assigned
 * after the base fields are copied.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol.response;

import java.util.Map;

public final class LongMapMessage extends BaseMessage{
	public Map<String, Long> fileSizes = null;

	public LongMapMessage(BaseMessage msg){
		super(msg);
	}
}
