/*
 * Response listener that BindTaskListener creates on each click and passes to
 * RemoteControlManager.deleteTasks, keeping the creating listener in parent.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;

final class BindTaskCallback implements ResponseListener{
	
	final BindTaskListener parent;
		
	BindTaskCallback(BindTaskListener parent){
		this.parent = parent;
	}

	@Override
	public final void onResult(int what, BaseResponse res) {
	}
}
