package com.cyvolio.cloud.frame.remotectrl.protocol.response;

public final class StringMessage extends Message2{
	/**
	 * Not taken from msg, so it stays null until assigned.
	 */
	public String text;
	public StringMessage(Message2 msg){
		super(msg);
	}
}
