package com.cyvolio.cloud.openwith;

/** Told when the recommended-app lists have changed and the screen should list them again. */
interface ReloadListener {
	void reload();
}
