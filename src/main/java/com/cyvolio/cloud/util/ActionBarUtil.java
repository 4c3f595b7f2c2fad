package com.cyvolio.cloud.util;

import android.app.ActionBar;

/** The look of the system action bar where a device shows one (smart bar): no icon or title. */
public final class ActionBarUtil {

	private ActionBarUtil() {
	}

	/** Hides icon and title; with split, the actions go to the bottom bar. */
	public static void init(ActionBar actionBar, boolean split) {
		if (actionBar == null) {
			return;
		}
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(split);
	}

	public static void setActionBarStyle(ActionBar actionBar, boolean plain) {
		init(actionBar, plain);
	}

	public static void setActionBarOverlay(ActionBar actionBar, boolean overlay) {
		init(actionBar, overlay);
	}
}
