/*
 * Static entry points for the push service: storing the account user id in AppContext, starting
 * the service, forcing a reconnect under a new user id, and stopping the service unless always-run
 * is set.
 */
package com.cyvolio.cloud.notification.pushmessage;

import android.content.Context;
import android.content.Intent;

import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.SharedPrefs;

public final class PushMsgManager {

	private static PushMsgManager instance = null;

	private PushMsgManager() {

	}

	public static PushMsgManager getInstance() {
		if (instance == null) {
			instance = new PushMsgManager();
		}
		return instance;
	}
	/**
	 * Save the user id used for the push subscription.
	 * 
	 * @param userid account user id
	 */
	public static void saveUserId(long userid) {
		AppContext.getInstance().putString("userId", String.valueOf(userid));
	}
	public static void startPushService(Context context) {

		Intent i = new Intent(context, PushMsgService.class);


		// When that process is already running, the reconnect action makes scheduleReconnect check
		// the connection. A start without an action matches neither branch there and only arms the
		// reconnect alarm.
		if (DeviceInfo.isProcessRunning(context, "com.cyvolio.pushmessage"))
		{
			i.setAction("com.cyvolio.reconnect");
		}
		context.startService(i);
	}

	public static void forceReconnect(Context context, long userid) {
		Intent i = new Intent(context, PushMsgService.class);
		i.setAction("com.cyvolio.force.reconnect");
		// Sent as a string; scheduleReconnect reconnects only when it is non-empty and differs
		// from the current user id.
		i.putExtra("user_id", String.valueOf(userid));
		context.startService(i);
	}

	public static String getUserId() {
		String userId = AppContext.getInstance().getString("userId");
		// A missing id becomes "0", which connectMqtt treats as having no user topic to subscribe.
		if (userId == null) {
			userId = "0";
		}
		return userId;
	}

	public static void stopPushServiceIfNotAlwaysRun(Context context) {
		SharedPrefs sp = new SharedPrefs(context, "pushmessageservice");
		// Defaults to true when never saved, so the service is stopped only when the flag was
		// explicitly stored as false.
		boolean isAwaysRun = sp.getBoolean("isAwaysRun", true);
		StringBuilder logLine = new StringBuilder("getIsAwaysRun=");
		logLine.append(isAwaysRun);
		if (!isAwaysRun) {
			Intent i = new Intent(context, PushMsgService.class);
			context.stopService(i);
		}
	}
}
