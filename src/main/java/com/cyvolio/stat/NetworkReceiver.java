/*
 * Reacts to connectivity changes and to the scheduler's own send alarm. On either event it may ask
 * StatManager to upload, then rearms the alarm through AlarmScheduler. It uses the scheduler's
 * wifiAlarm and fallback flags to tell whether an alarm is already pending.
 */
package com.cyvolio.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.Date;

final class NetworkReceiver extends BroadcastReceiver {
	NetworkReceiver(AlarmScheduler scheduler) {
		this.scheduler = scheduler;
	}

	final AlarmScheduler scheduler;

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
				AlarmScheduler scheduler = this.scheduler;
				Bundle bundle = intent.getExtras();
				NetworkInfo networkInfo = bundle == null ? null : (NetworkInfo) bundle.get("networkInfo");
				if (networkInfo != null && networkInfo.isConnected()) {
					// On Wi-Fi, send at once and reschedule.
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						scheduler.manager.requestSend(0);
						scheduler.scheduleAlarm(scheduler.nextScheduleTime(false));
					} else if (!scheduler.wifiAlarm && !scheduler.fallback) {
						long elapsed;
						SharedPreferences preferences = scheduler.context.getSharedPreferences("stat", Context.MODE_PRIVATE);
						long lastSendTime = preferences.getLong("l", 0);
						if (lastSendTime == 0) {
							elapsed = -1;
						} else {
							elapsed = System.currentTimeMillis() - lastSendTime;
						}
						// A negative elapsed value also covers a clock set earlier than the last
						// send.
						if (elapsed < 0 || elapsed > 86400000) {
							int nowMinute = AlarmScheduler.currentMinuteOfDay();
							// Picks a random minute from now to now+9.
							scheduler.scheduleAlarm(AlarmScheduler.firstTimeInWindow(new TimeWindow(scheduler, nowMinute, nowMinute + 10)));
						}
					}
				}
			} else if ("com.qihoo360.launcher.stat.INTENT_ACTIONS_SEND".equals(intent.getAction())) {
				AlarmScheduler scheduler = this.scheduler;
				// Send alarm fired: on Wi-Fi, upload with type 1 and reschedule.
				if (StatUtils.isWifiConnected(scheduler.context)) {
					scheduler.manager.requestSend(1);
					scheduler.scheduleAlarm(scheduler.nextScheduleTime(false));
				} else {
					// Without Wi-Fi, a configured window that is running or still ahead wins, and
					// the upload waits for it.
					Date nextTime = scheduler.nextSendTime(true);
					if (scheduler.wifiAlarm) {
						scheduler.scheduleAlarm(nextTime);
					} else if (StatUtils.isNetworkAvailable(scheduler.context)) {
						scheduler.manager.requestSend(1);
						scheduler.scheduleAlarm(scheduler.nextFallbackTime(false));
					} else {
						scheduler.scheduleAlarm(scheduler.nextFallbackTime(true));
					}
				}
			}
		} catch (Exception e) {
			new StringBuilder("Failed to handle the action ").append(intent.getAction());
		}
	}
}
