/*
 * Response message carrying one text string, null until assigned, on top of the copied base
 * fields.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol.response;

public final class StringMessage extends BaseMessage{
	public String text;
	public StringMessage(BaseMessage msg){
		super(msg);
	}
}
