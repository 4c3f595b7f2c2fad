package com.cyvolio.cloud.openwith;

import android.content.Context;

import java.util.ArrayList;

/**
 * The apps suggested for a file type, from the open-with filter list ({@link AppFilterCache}):
 * the list names partner apps under the extension ("mp4") and apps to recommend under
 * "rec_" plus the extension. The listener hears when a newer list has been read.
 */
final class AppRecommendProvider {
	private final AppFilterCache cache;
	private ReloadListener listener;

	AppRecommendProvider(Context context) {
		cache = new AppFilterCache(context);
		cache.provider = this;
	}

	void setReloadListener(ReloadListener listener) {
		this.listener = listener;
	}

	ArrayList<AppFilterItem> getPartnerApps(String ext) {
		return cache.getFilterList(ext);
	}

	ArrayList<AppFilterItem> getRecommendApps(String ext) {
		return cache.getFilterList("rec_" + ext);
	}

	/** Called once a newer list has been read. */
	void onListChanged() {
		if (listener != null) {
			listener.reload();
		}
	}
}
