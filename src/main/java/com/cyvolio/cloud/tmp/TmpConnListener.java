/*
 * Forwards socket server connection events to the service as remote calls: a successful connection
 * dispatches code 22223, and a close with reason 0 dispatches 22224.
 */
package com.cyvolio.cloud.tmp;

import com.cyvolio.thundermp.ConnectSession;
import com.cyvolio.thundermp.TMPSocketServer;

final class TmpConnListener implements TMPSocketServer.ConnListener {

	TmpConnListener() {
	    super();
	}

	@Override
	public final void connectClose(int closeReason) {
	    String tag = TmpServerManager.TAG;
	      // Reasons 1 and 2, like any other value, fall through without notifying the service.
	      switch(closeReason) {
	         case 0: {
	        	 // notify the service that the PC disconnected
	        	 TMPService.dispatchRemoteCall(22224);
	        	 break;
	         }
	          case 1: 
	          case 2: {
	          }
	      }
	}

	@Override
	public final void connectSuccess(ConnectSession conn) {
	    String tag = TmpServerManager.TAG;
	     // notify the service that the PC connected
	     TMPService.dispatchRemoteCall(22223);
	}
}
