/*
 * Command request that carries one extra public name string beside the command, version and box ID
 * handled by CommandRequest.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol.request;

/**
 * 带name域的cmd请求
 * */
public final class NamedRequest extends CommandRequest{
	
	/**
	 * Public and mutable, so callers can change it after construction.
	 */
	public String name;
	
	public NamedRequest(String cmd, String cmdVersion, String boxID, String name){
		super(cmd, cmdVersion, boxID);
		this.name = name;
	}
	
}
