package com.cyvolio.cloud.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.util.PreferenceHelper;

/**
 * The privacy mode: while it is on, screens that list the user's videos leave the cloud-play ones
 * out and the private screens ask for the privacy password ({@link com.cyvolio.cloud.view.PrivacyView})
 * first. Kept on the phone with the password.
 */
public final class PrivacyModeManager {

	/** Told on the main thread when the mode has been set: error 0, and the mode now. */
	public interface PrivacyListener {
		void onResult(int error, boolean privacy);
	}

	static final String KEY_MODE = "privacy_mode";
	static final String KEY_PASSWORD = "privacy_password";

	private PrivacyModeManager() {
	}

	private static PreferenceHelper prefs() {
		return PreferenceHelper.getInstance(BrothersApplication.getInstance());
	}

	public static boolean isPrivacyModeOn() {
		return prefs().getBoolean(KEY_MODE, false);
	}

	/**
	 * Switches the mode from the state the switch shows (1 on, 0 off) to the other. Turning it on
	 * with a password makes that the privacy password.
	 */
	public static void setPrivacyMode(int mode, Context context, final PrivacyListener listener, String password) {
		if (mode == 0 && password != null && password.length() > 0) {
			prefs().putString(KEY_PASSWORD, password);
		}
		prefs().putBoolean(KEY_MODE, mode == 0);
		if (listener != null) {
			final boolean now = isPrivacyModeOn();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onResult(0, now);
				}
			});
		}
	}

	/** Off, with no password (the account signs out). */
	public static void reset() {
		prefs().putBoolean(KEY_MODE, false);
		prefs().putString(KEY_PASSWORD, "");
	}
}
