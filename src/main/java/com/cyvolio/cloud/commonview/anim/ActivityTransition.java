package com.cyvolio.cloud.commonview.anim;

import android.app.Activity;

import com.cyvolio.cloud.R;

/**
 * The slide between screens: a screen opened with {@link #enter} comes in from the right, and
 * one closed with {@link #exit} (or {@link #playCloseAnimation}) leaves to the right.
 */
public final class ActivityTransition {

	private ActivityTransition() {
	}

	/** Call after startActivity. */
	public static void enter(Activity activity) {
		activity.overridePendingTransition(R.anim.translate_between_interface_right_in,
				R.anim.translate_between_interface_left_out);
	}

	/** Call after finish. */
	public static void exit(Activity activity) {
		activity.overridePendingTransition(R.anim.translate_between_interface_left_in,
				R.anim.translate_between_interface_right_out);
	}

	public static void playCloseAnimation(Activity activity) {
		exit(activity);
	}
}
