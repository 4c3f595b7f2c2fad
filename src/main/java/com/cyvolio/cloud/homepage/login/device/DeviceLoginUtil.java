package com.cyvolio.cloud.homepage.login.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.cloud.member.login.LoginManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * When the signed-in user's device was last bound to the home service: once a day per user
 * ("home_device_login" preferences: the user and the day of the last binding).
 */
public final class DeviceLoginUtil {
	static final String PREFS = "home_device_login";
	static final String KEY_USER = "user";
	static final String KEY_DAY = "day";

	private static long lastUser;
	private static String lastDay;

	private DeviceLoginUtil() {
	}

	/** Reads the last binding. */
	public static synchronized void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		lastUser = prefs.getLong(KEY_USER, 0L);
		lastDay = prefs.getString(KEY_DAY, "");
	}

	/** True when a user is signed in whose device was not bound today. */
	public static synchronized boolean shouldRequest(Context context) {
		long user = LoginManager.getInstance().getUserId();
		return LoginManager.getInstance().isLoggedIn() && (user != lastUser || !today().equals(lastDay));
	}

	/** Keeps today's binding of the user. */
	public static synchronized void markBound(Context context, long user) {
		lastUser = user;
		lastDay = today();
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_USER, lastUser)
				.putString(KEY_DAY, lastDay).apply();
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
