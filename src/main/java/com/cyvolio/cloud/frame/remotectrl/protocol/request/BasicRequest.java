/*
 * Command request that adds nothing to CommandRequest; the command, version and box ID go straight
 * to its constructor.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol.request;

public final class BasicRequest extends CommandRequest{
	
	public BasicRequest(String cmd, String cmdVersion, String boxID){
		super(cmd, cmdVersion, boxID);
	}
	
}
