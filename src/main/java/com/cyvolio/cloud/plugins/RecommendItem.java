package com.cyvolio.cloud.plugins;

/** What a recommendation cell shows and opens: the app's name and icon, its page and ids. */
interface RecommendItem {
	String getName();

	String getIconUrl();

	String getAppId();

	String getPageUrl();

	int getPageId();
}
