/*
 * Exception type carrying a numeric code and a public copy of its message; the code stays 0 unless
 * given, and the no-argument form leaves the message null.
 */
package com.cyvolio.cloud.wxapi;

public class WXException extends Exception {
	
	public int code;
	
	public String message;

	public WXException() {
		super();
	}

	public WXException(String message) {
		super(message);
		this.message = message;
	}
	
	public WXException(String message, int code) {
		super(message);
		this.message = message;
		this.code = code;
	}
	
	
}
