package com.cyvolio.cloud.app;

import android.content.Context;
import android.content.SharedPreferences;

/** The application's own switches, kept in the "app_settings" preferences. */
public class AppSettings {

	private static final String PREFS = "app_settings";
	private boolean silent;

	void load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		silent = prefs.getBoolean("silent", false);
	}

	/** Notifications make no sound while silent. */
	public boolean isSilent() {
		return silent;
	}

	public void setSilent(Context context, boolean silent) {
		this.silent = silent;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("silent", silent).apply();
	}
}
