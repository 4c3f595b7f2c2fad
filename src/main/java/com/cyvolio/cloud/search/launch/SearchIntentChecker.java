package com.cyvolio.cloud.search.launch;

import android.content.Intent;

import com.cyvolio.cloud.thirdpart.Constant;

/**
 * Tells how the search page was opened: from a home-screen search shortcut (its intent carries
 * Constant.SHORTCUT_FROM = "shortcut_search") or from inside the app.
 */
public final class SearchIntentChecker {
	public static final String FROM_SHORTCUT = "shortcut_search";

	private SearchIntentChecker() {
	}

	public static boolean isFromLauncher(Intent intent) {
		return intent != null && FROM_SHORTCUT.equals(intent.getStringExtra(Constant.SHORTCUT_FROM));
	}
}
