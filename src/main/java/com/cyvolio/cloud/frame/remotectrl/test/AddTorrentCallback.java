/*
 * Response listener that AddTorrentListener creates on each click and passes to
 * RemoteControlManager.createBtTask, keeping the creating listener in parent.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;

final class AddTorrentCallback implements ResponseListener{

	final AddTorrentListener parent;
		
    AddTorrentCallback(AddTorrentListener parent){
	    this.parent = parent;
	}
	
	@Override
	public final void onResult(int what, BaseResponse res) {
	}
}
