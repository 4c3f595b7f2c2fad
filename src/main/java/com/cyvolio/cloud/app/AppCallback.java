package com.cyvolio.cloud.app;

/** Told by {@link BrothersApplication} when the state the screens share changes. */
public interface AppCallback {

	int EVENT_DOWNLOAD_STARTED = 1;
	int EVENT_DOWNLOADING = 2;
	int EVENT_ACTIVE = 3;
	int EVENT_EXIT = 4;

	void onAppStateChanged(int event, boolean value);
}
