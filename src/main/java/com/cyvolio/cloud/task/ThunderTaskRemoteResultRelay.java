/*
 * Relays remote-control results to a ThunderTask. Result code 0 sends the StatusMapResponse to
 * sendRemoteResultMsg, and any other code triggers ProtocolErrorReporter.report.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.response.StatusMapResponse;
import com.cyvolio.cloud.model.protocol.filelist.ProtocolErrorReporter;

final class ThunderTaskRemoteResultRelay implements ResponseListener {
	private final ThunderTask task;

	ThunderTaskRemoteResultRelay(ThunderTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(int resultCode,
			BaseResponse baseResponse) {
		// Only code 0 takes the success path. The cast requires the response to be a
		// StatusMapResponse, and any other type throws ClassCastException.
		if (resultCode == 0) {
			task.sendRemoteResultMsg(
					(StatusMapResponse) baseResponse);
			return;
		}
		ProtocolErrorReporter.report();
	}
}
