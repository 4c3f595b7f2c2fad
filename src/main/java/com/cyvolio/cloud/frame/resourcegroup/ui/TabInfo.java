/*
 * Holds a tab's tag and fragment class so the fragment can be created later; args is always null
 * and is passed as instantiate's argument bundle.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.os.Bundle;

final class TabInfo {

	final Class<?> clazz;
	final Bundle args;
	final String tag;

	TabInfo(String tag, Class<?> clazz) {
		this.tag = tag;
		this.clazz = clazz;
		this.args = null;
	}
}
