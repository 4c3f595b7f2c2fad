/*
 * Response message whose counts map, from Long keys to Integer values, stays null until assigned
 * after the base fields are copied.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol.response;

import java.util.Map;

public final class IntMapMessage extends BaseMessage{
	public Map<Long, Integer> counts = null;

	public IntMapMessage(BaseMessage msg){
		super(msg);
	}
}
