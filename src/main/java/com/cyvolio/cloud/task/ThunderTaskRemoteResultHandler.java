/*
 * Listener for remote-control responses. A StatusMapResponse with result code 0 is passed to
 * ThunderTask.sendRemoteResultMsg, and any other code goes to ProtocolErrorReporter.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.response.StatusMapResponse;
import com.cyvolio.cloud.model.protocol.filelist.ProtocolErrorReporter;

final class ThunderTaskRemoteResultHandler implements ResponseListener {
	private final ThunderTask task;

	ThunderTaskRemoteResultHandler(ThunderTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(int resultCode,
			BaseResponse baseResponse) {
		// Success means exactly result code 0. The cast to StatusMapResponse throws
		// ClassCastException if the response has another type.
		if (resultCode == 0) {
			task.sendRemoteResultMsg((StatusMapResponse) baseResponse);
			return;
		}
		ProtocolErrorReporter.report();
	}
}
