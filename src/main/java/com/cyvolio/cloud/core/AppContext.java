package com.cyvolio.cloud.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.cloud.app.BrothersApplication;

/**
 * The download settings and small saved values of the app, kept in the "settingstate"
 * preferences: speed limit, automatic high speed / offline download / open, mobile network
 * prompts, notification sound, download folder.
 */
public final class AppContext {

	public static final String PREFS = "settingstate";

	private static AppContext instance;

	public final Context context;

	private AppContext(Context context) {
		this.context = context;
	}

	public static synchronized AppContext getInstance() {
		if (instance == null || instance.context != BrothersApplication.instance) {
			instance = new AppContext(BrothersApplication.instance);
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return prefs().getString(key, null);
	}

	public String getString(String key) {
		return get(key);
	}

	/** Saves a value: booleans, ints and longs keep their type, anything else its text. */
	public void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs().edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		editor.apply();
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	/** 0 phone storage, 1 SD card. */
	public int getDownloadPathType() {
		return prefs().getInt("download_path_type", 0);
	}

	public boolean isSpeedLimitEnabled() {
		return prefs().getBoolean("speed_limit_enabled", false);
	}

	/** The download speed limit in KB/s. */
	public int getSpeedLimit() {
		return prefs().getInt("speed_limit", 512);
	}

	public boolean isLimitSpeed() {
		return isSpeedLimitEnabled();
	}

	public int getLimitSpeed() {
		return getSpeedLimit();
	}

	public boolean isAutoHighSpeedEnabled() {
		return prefs().getBoolean("auto_high_speed", true);
	}

	public boolean isAutoLixianEnabled() {
		return prefs().getBoolean("auto_lixian", false);
	}

	public boolean isAutoOpenEnabled() {
		return prefs().getBoolean("auto_open", false);
	}

	public boolean isMobileNetworkAlarmOn() {
		return prefs().getBoolean("mobile_network_alarm", true);
	}

	public boolean isMobileNetworkPromptOn() {
		return prefs().getBoolean("mobile_network_prompt", true);
	}

	public boolean isNotificationSoundEnabled() {
		return prefs().getBoolean("notification_sound", true);
	}

	public boolean isSilent() {
		return !isNotificationSoundEnabled();
	}

	/** The first-task hint is shown once. */
	public void clearFirstCreateTask() {
		prefs().edit().putBoolean("name_first_create_task", false).apply();
	}
}
