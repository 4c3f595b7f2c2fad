package com.cyvolio.cloud.cloudlist;

import com.cyvolio.cloud.frame.cloud.RefreshState;

final class ListStateSwitchMap {
	/**
	 * Maps each RefreshState ordinal to a case number 1-3; any other constant maps to 0. Each
	 * entry is guarded so a constant missing at runtime leaves its slot 0 instead of failing class
	 * initialisation.
	 */
	static final int[] $SwitchMap$com$xunlei$cloud$frame$cloud$RefreshState = new int[RefreshState.values().length];

	static {
		try {
			$SwitchMap$com$xunlei$cloud$frame$cloud$RefreshState[RefreshState.obtaining.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			$SwitchMap$com$xunlei$cloud$frame$cloud$RefreshState[RefreshState.refreshing.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			$SwitchMap$com$xunlei$cloud$frame$cloud$RefreshState[RefreshState.auto_refreshing.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
