/*
 * Wraps a SharedPreferences file with typed getters and setters; each setter saves through apply,
 * so the new value reads back at once while the disk write happens later.
 */
package com.cyvolio.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.cloud.app.BrothersApplication;

/** The app's settings in one preferences file ("xlshare"), or in a named one. */
public class PreferenceHelper {

	public static final String DEFAULT_NAME = "xlshare";

	/**
	 * Shared only for the default file; helpers for other names come from the public constructors,
	 * a new one per call.
	 */
	private static PreferenceHelper instance;

	private final SharedPreferences prefs;

	public PreferenceHelper(Context context, String name) {
		prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public PreferenceHelper(String name) {
		this(BrothersApplication.getInstance(), name);
	}

	/**
	 * Built on the first call; later calls return it whatever context they pass.
	 */
	public static synchronized PreferenceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceHelper(context, DEFAULT_NAME);
		}
		return instance;
	}

	public int getInt(String key, int defValue) {
		// SharedPreferences throws ClassCastException when the key holds a value of another type,
		// so each key should keep one type.
		return prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	/** putInt under the name the episode screens use. */
	public void save(String key, int value) {
		// Shares its keys with putInt and getInt, so either name reads what the other wrote.
		putInt(key, value);
	}

	/** getInt under the name the episode screens use. */
	public int load(String key, int defValue) {
		return getInt(key, defValue);
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	public void remove(String key) {
		prefs.edit().remove(key).apply();
	}

	/** Keeps the order state of a carrier plan (1 ordered, 3 cancelled). */
	public void saveStatus(String productId, int status) {
		// Product id "12" is stored under "unicom_status_12", readable with getInt or load.
		putInt("unicom_status_" + productId, status);
	}
}
