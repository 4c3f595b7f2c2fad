/*
 * Response listener that PauseTaskListener creates on each click and passes to
 * RemoteControlManager.pauseTask, keeping the creating listener in parent.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;

final class PauseTaskCallback implements ResponseListener{

	final PauseTaskListener parent;
		
    PauseTaskCallback(PauseTaskListener parent){
	    this.parent = parent;
	}

	@Override
	public final void onResult(int what, BaseResponse res) {
	}
}
