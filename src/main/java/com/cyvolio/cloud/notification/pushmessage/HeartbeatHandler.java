/*
 * Handler that, whatever message it gets, asks UninstallMonitor to run its uninstall report with
 * the owning service's application context and hasBrowser flag; PushMsgService posts one delayed
 * message to it.
 */
package com.cyvolio.cloud.notification.pushmessage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.singelcmp.uninstallreport.UninstallMonitor;

final class HeartbeatHandler extends Handler {

	/** Instance of {@link PushMsgService}. */
	final PushMsgService service;

	/**
	 * @param service Instance of {@link PushMsgService}.
	 */
	HeartbeatHandler(PushMsgService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {

		super.handleMessage(msg);
		Context context = service.getApplicationContext();
		UninstallMonitor.reportUninstall(context, service.hasBrowser);
	}
}
