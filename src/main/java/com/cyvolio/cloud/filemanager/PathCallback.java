/*
 * Finishes the path chooser on the app's exit event; every other event, and the boolean value, are
 * ignored.
 */
package com.cyvolio.cloud.filemanager;

import com.cyvolio.cloud.app.AppCallback;

/** Closes the chooser when the app exits. */
final class PathCallback implements AppCallback {
	private final PathChooserActivity activity;

	PathCallback(PathChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAppStateChanged(int event, boolean value) {
		if (event == EVENT_EXIT) {
			activity.finish();
		}
	}
}
