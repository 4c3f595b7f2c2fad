/*
 * Listener handed to the command channel; all four of its request and response callbacks ignore
 * their arguments and do nothing.
 */
package com.cyvolio.cloud.tmp;

import com.cyvolio.thundermp.CommandChannel;

final class NoopCommandListener implements CommandChannel.CommandAndScriptListener {

	NoopCommandListener() {
	    super();
	}

	@Override
	public final void commandReq(int statusCode, String key) {
		
	}

	@Override
	public final void commandResp(int isSuccess, String param) {
	    
	}

	@Override
	public final void scriptReq(String param) {
	    
	}

	@Override
	public final void scriptResp(int isSuccess, String param) {
	    
	}
	
}
