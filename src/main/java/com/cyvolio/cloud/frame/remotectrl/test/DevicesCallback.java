/*
 * Response listener that DevicesListener creates on each click and passes to
 * RemoteControlManager.listDevices, keeping the creating listener in parent.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;

final class DevicesCallback implements ResponseListener{

	final DevicesListener parent;
	
	DevicesCallback(DevicesListener parent){
	    this.parent = parent;
	}
		
	@Override
	public final void onResult(int what, BaseResponse res) {
	}
}
