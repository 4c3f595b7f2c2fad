package com.cyvolio.cloud.util;

import android.content.Context;

/** The player's saved settings (first-play guide shown, screen brightness, paused by screen off). */
public final class SharedPrefs extends PreferenceHelper {
	private static SharedPrefs instance;

	private SharedPrefs(Context context) {
		super(context, "player_settings");
	}

	public static synchronized SharedPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPrefs(context);
		}
		return instance;
	}

	public int getValue(String key, int defaultValue) {
		return getInt(key, defaultValue);
	}

	public void putValue(String key, int value) {
		putInt(key, value);
	}
}
