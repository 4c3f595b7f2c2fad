/*
 * Receives any broadcast it is registered for and calls WXUtils.registerApp when WXUtils reports
 * the app as not yet registered.
 */
package com.cyvolio.cloud.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 微信用来向微信终端注册通信 */
public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!WXUtils.isAppRegistered()) {
			WXUtils.registerApp();
		}
	}
}
