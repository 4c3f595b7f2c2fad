/*
 * Maps RefreshState ordinals to switch case numbers 1 to 3 for obtaining, refreshing and
 * auto_refreshing; every other state stays 0. Each entry is guarded against NoSuchFieldError.
 */
package com.cyvolio.cloud.cloudlist;

import com.cyvolio.cloud.frame.cloud.RefreshState;

final class ListStateSwitchMap {
	static final int[] CASE_OF_STATE = new int[RefreshState.values().length];

	static {
		try {
			CASE_OF_STATE[RefreshState.obtaining.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			CASE_OF_STATE[RefreshState.refreshing.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			CASE_OF_STATE[RefreshState.auto_refreshing.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
