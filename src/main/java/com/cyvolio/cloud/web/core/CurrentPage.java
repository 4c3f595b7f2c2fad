package com.cyvolio.cloud.web.core;

/**
 * The page a {@link ThunderWebView} shows in front: its address and title, as the page reported
 * them last. Resource lists and tasks made from a page record it as their origin.
 */
public final class CurrentPage {
	private static String url;
	private static String title;

	private CurrentPage() {
	}

	static synchronized void set(String pageUrl, String pageTitle) {
		url = pageUrl;
		title = pageTitle;
	}

	static synchronized void setTitle(String pageTitle) {
		title = pageTitle;
	}

	public static synchronized String getUrl() {
		return url;
	}

	public static synchronized String getTitle() {
		return title;
	}
}
