package com.cyvolio.cloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The channel filter the user picked (genre, area, year, sort ...), kept across starts in the
 * "filter_para" preferences; a normal start clears it with {@link #reset}.
 */
public final class FilterPara {

	private static final FilterPara INSTANCE = new FilterPara();

	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private SharedPreferences prefs;

	private FilterPara() {
	}

	public static FilterPara getInstance() {
		return INSTANCE;
	}

	/** Loads the stored filter. */
	public synchronized void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("filter_para", Context.MODE_PRIVATE);
		values.clear();
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			values.put(e.getKey(), String.valueOf(e.getValue()));
		}
	}

	public synchronized void put(String key, String value) {
		values.put(key, value);
		if (prefs != null) {
			prefs.edit().putString(key, value).apply();
		}
	}

	public synchronized String get(String key) {
		return values.get(key);
	}

	public synchronized Map<String, String> getAll() {
		return new LinkedHashMap<String, String>(values);
	}

	/** Forgets the picked filter. */
	public synchronized void reset() {
		values.clear();
		if (prefs != null) {
			prefs.edit().clear().apply();
		}
	}
}
