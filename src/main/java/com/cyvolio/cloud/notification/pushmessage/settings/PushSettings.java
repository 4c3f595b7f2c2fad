/*
 * Saves and reads the always-run flag in the pushmessageservice preferences store, building a new
 * SharedPrefs from the given context on each call.
 */
package com.cyvolio.cloud.notification.pushmessage.settings;

import android.content.Context;

import com.cyvolio.cloud.device.SharedPrefs;

public final class PushSettings {
	public static boolean alwaysRun = false;

	public static void setAlwaysRun(Context context, boolean isAwaysRun) {
		new SharedPrefs(context, "pushmessageservice").putBoolean(
				"isAwaysRun", isAwaysRun);
		StringBuilder append = new StringBuilder("setIsAlwaysRun=").append(isAwaysRun);
	}

	public static boolean isAlwaysRun(Context context) {
		// Defaults to true when nothing has been stored, so a fresh install reads as always-run.
		boolean isAwaysRun = new SharedPrefs(context, "pushmessageservice")
				.getBoolean("isAwaysRun", true);
		StringBuilder append = new StringBuilder("getIsAwaysRun=").append(isAwaysRun);
		return isAwaysRun;
	}
}
