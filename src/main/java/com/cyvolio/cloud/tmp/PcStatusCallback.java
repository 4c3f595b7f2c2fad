/*
 * Forwards PC connection events to a CameraActivity context as handler messages: 22223 for
 * connected and 22224 for disconnected. For any other kind of context the events are dropped.
 */
package com.cyvolio.cloud.tmp;

import com.cyvolio.cloud.qrcode.CameraActivity;

final class PcStatusCallback extends com.cyvolio.cloud.aidl.TmpRemoteCallback {
	final PcConnectionHelper owner;

	PcStatusCallback(PcConnectionHelper helper) {
		owner = helper;
	}

	@Override
	public final void onPcConnected() {
		if (owner.context != null && owner.context instanceof CameraActivity) {
			((CameraActivity) owner.context).getHandler().sendEmptyMessage(
					22223);
		}
	}

	@Override
	public final void onPcDisconnected() {
		if (owner.context != null && owner.context instanceof CameraActivity) {
			((CameraActivity) owner.context).getHandler().sendEmptyMessage(
					22224);
		}
	}

	@Override
	public final void onPcHeartbeat() {
		if (owner.context != null && owner.context instanceof CameraActivity) {
			CameraActivity activity = (CameraActivity) owner.context;
			// Each heartbeat removes the pending 22225 message and posts it again 15 seconds
			// later, so 22225 is delivered only after 15 seconds without a heartbeat.
			activity.getHandler().removeMessages(22225);
			activity.getHandler().sendEmptyMessageDelayed(22225, 15000);
		}
	}
}
