package com.cyvolio.cloud.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens web pages for the newer screens: pages with a title go to the detail-page browser,
 * addresses (with their download flag) to the in-app browser, searches to the search-result
 * browser, each through {@link WebLauncher}'s screens and extras. The int codes name the list a
 * page was opened from; extras ride along for the screen.
 */
public final class BrowserUtil {

	/** Where a browser page was started from. */
	public enum StartFromType {
		unknow, recommend_website, search, favorite
	}

	private static BrowserUtil instance;

	private BrowserUtil() {
	}

	public static synchronized BrowserUtil getInstance() {
		if (instance == null) {
			instance = new BrowserUtil();
		}
		return instance;
	}

	public static void openTitledPage(Context context, String url, String title) {
		WebLauncher.open(context, url, title);
	}

	public static void openUrl(Context context, String url, boolean download, BrowserFrom from) {
		WebLauncher.open(context, url, download, from == BrowserFrom.homepage ? WebPage.homepage : WebPage.unknow);
	}

	public void openUrl(Context context, int source, String url, boolean download, StartFromType from) {
		Bundle extras = new Bundle();
		extras.putSerializable(WebLauncher.EXTRA_START_FROM, page(from));
		open(context, source, url, download, null, false, extras);
	}

	public void open(Context context, String url, StartFromType from) {
		WebLauncher.open(context, url, false, page(from));
	}

	/** The browser's start page named like where it was opened from. */
	private static WebPage page(StartFromType from) {
		return from == null ? WebPage.unknow : WebPage.valueOf(from.name());
	}

	public void open(Context context, String url, String title, int source, Bundle extras) {
		Intent intent = detail(context, url, title, source);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	public void open(Context context, int source, String url, boolean download, String title, boolean titled) {
		open(context, source, url, download, title, titled, null);
	}

	/**
	 * A titled page goes to the detail-page browser, any other address to the in-app browser
	 * (downloading it at once when download is set and it is a download link).
	 */
	public void open(Context context, int source, String url, boolean download, String title, boolean titled,
			Bundle extras) {
		if (titled) {
			open(context, url, title, source, extras);
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, WebLauncher.BROWSER);
		intent.putExtra(WebLauncher.EXTRA_URL, url);
		intent.putExtra(WebLauncher.EXTRA_DOWNLOAD, download);
		intent.putExtra(WebLauncher.EXTRA_SOURCE, source);
		if (extras != null) {
			intent.putExtras(extras);
		}
		newTaskIfNeeded(context, intent);
		context.startActivity(intent);
	}

	public void startBrowser(Context context, String url, String title) {
		WebLauncher.open(context, url, title);
	}

	public void startBrowserWithSource(Context context, String url, String title, int source, Bundle extras) {
		open(context, url, title, source, extras);
	}

	public void openBrowser(Context context, String url, String title, Bundle extras) {
		open(context, url, title, 0, extras);
	}

	/** The results of a search for keyword at url; source names where it was made. */
	public void openSearch(Context context, String url, String keyword, String source) {
		WebLauncher.launch(context, url, keyword, source);
	}

	private static Intent detail(Context context, String url, String title, int source) {
		Intent intent = new Intent();
		intent.setClassName(context, WebLauncher.DETAIL);
		intent.putExtra(WebLauncher.EXTRA_URL, url);
		intent.putExtra(WebLauncher.EXTRA_TITLE, title);
		intent.putExtra(WebLauncher.EXTRA_SOURCE, source);
		newTaskIfNeeded(context, intent);
		return intent;
	}

	private static void newTaskIfNeeded(Context context, Intent intent) {
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
	}
}
