package com.cyvolio.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The player's saved settings (first-play guide shown, screen brightness, paused by screen off). */
public final class SharedPrefs {
	private static SharedPrefs instance;
	private final SharedPreferences prefs;

	private SharedPrefs(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("player_settings", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPrefs(context);
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public int getValue(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public void putValue(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}
}
