package com.cyvolio.cloud.web;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.cyvolio.cloud.web.core.JsInterface;

import java.util.Locale;

/**
 * Opens the app's web screens. A page opened with a download flag and the page it came from goes
 * to the in-app browser (ThunderBrowserActivity), which downloads it at once when the flag is set
 * and it is a download link; a page with a title goes to the detail-page browser
 * (DetailPageBrowserActivity); a search goes to the search-result browser
 * (SearchResultBrowserActivity). The screens read url, title, the start page and the flags from
 * the extras named here.
 */
public final class WebLauncher {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_START_FROM = "intent_key_start_from";
	public static final String EXTRA_DOWNLOAD = "download";
	public static final String EXTRA_KEY = "key";
	public static final String EXTRA_FROM = "from";
	public static final String EXTRA_SOURCE = "source";

	static final String BROWSER = "com.cyvolio.cloud.web.ThunderBrowserActivity";
	static final String DETAIL = "com.cyvolio.cloud.web.DetailPageBrowserActivity";
	static final String SEARCH = "com.cyvolio.cloud.web.SearchResultBrowserActivity";
	static final String LIST = "com.cyvolio.cloud.web.ListPageBrowserActivity";
	static final String COPYRIGHT = "com.cyvolio.cloud.web.CopyrightIntermediatePageActivity";
	/** The source of a list page opened from the plugin list (reported with the app id). */
	public static final int SOURCE_PLUGIN = 1;

	private static WebLauncher instance;

	/** The statistics record of the flow that opened a page (reported when the page ends it). */
	private com.cyvolio.cloud.model.StatInfo statInfo;

	/** The page the next openApp opens. */
	private com.cyvolio.cloud.model.WebPageInfo pageInfo;

	private WebLauncher() {
	}

	public static synchronized WebLauncher getInstance() {
		if (instance == null) {
			instance = new WebLauncher();
		}
		return instance;
	}

	public com.cyvolio.cloud.model.StatInfo getStatInfo() {
		return statInfo;
	}

	public void setStatInfo(com.cyvolio.cloud.model.StatInfo info) {
		statInfo = info;
	}

	/** Makes the launcher ready before a page is opened. */
	public static void init() {
		getInstance();
	}

	/** The same as {@link #init()}. */
	public static void prepare() {
		init();
	}

	/** The address as the browser loads it: trimmed, one line, "http://" when it has no scheme. */
	public static String formatUrl(String url) {
		if (url == null) {
			return null;
		}
		String formatted = url.replace("\r\n", "").replace("\n", "").trim();
		if (formatted.length() > 0 && !formatted.contains("://")
				&& !formatted.toLowerCase(Locale.US).startsWith("about:")
				&& !formatted.toLowerCase(Locale.US).startsWith("javascript:")) {
			formatted = "http://" + formatted;
		}
		return formatted;
	}

	/** The code a task records for the page it was created from. */
	public static String getFromCode(WebPage from) {
		if (from == null) {
			return "browser";
		}
		switch (from) {
		case homepage:
			return "browser_homepage";
		case detail_page:
			return "browser_detail";
		default:
			return "browser";
		}
	}

	// ---- the download page: a list of resources shown as the browser's sniff result

	/**
	 * Opens the browser on url (none: the list alone) with the resources of list to download, as
	 * its sniff result; params tells the entry (report data source), the kind of resource
	 * (category), whether the list is a recommendation (style) and the source tab.
	 */
	public static void openDownloadPage(Context context, String url, java.util.ArrayList<com.cyvolio.cloud.url.DownData> list,
			com.cyvolio.cloud.app.LaunchParams params) {
		// the browser takes the list from its hand-off field when the intent says sniffResult
		ThunderBrowserActivity.pendingSnifferList = list;
		Intent intent = intent(context, BROWSER, url);
		intent.putExtra("sniffResult", true);
		android.os.Bundle report = new android.os.Bundle();
		report.putString("category", params == null ? null : params.resourceType);
		report.putInt("isRecommend", params == null ? 0 : params.style);
		report.putInt("dataSource", params == null ? 0 : params.entry);
		report.putString("tabName", params == null ? null : String.valueOf(params.from));
		intent.putExtra("snifferReportBundle", report);
		intent.putExtra(EXTRA_START_FROM, WebPage.unknow);
		context.startActivity(intent);
	}

	/**
	 * Opens the browser on url with the resources a page showed (list), as its sniff result;
	 * params tells the page they were found on and where the user came from.
	 */
	public static void openResourceList(Context context, String url, java.util.ArrayList<com.cyvolio.cloud.url.DownData> list,
			com.cyvolio.cloud.app.BrowserParams params) {
		// the browser takes the list from its hand-off field when the intent says sniffResult
		ThunderBrowserActivity.pendingSnifferList = list;
		Intent intent = intent(context, BROWSER, url);
		intent.putExtra("sniffResult", true);
		android.os.Bundle report = new android.os.Bundle();
		report.putInt("dataSource", params == null ? 0 : params.entry);
		report.putString("tabName", params == null ? null : params.from);
		intent.putExtra("snifferReportBundle", report);
		intent.putExtra(EXTRA_START_FROM, WebPage.unknow);
		context.startActivity(intent);
	}

	// ---- the in-app browser

	public static void open(Context context, String url, boolean download, WebPage from) {
		Intent intent = intent(context, BROWSER, url);
		intent.putExtra(EXTRA_DOWNLOAD, download);
		intent.putExtra(EXTRA_START_FROM, from == null ? WebPage.unknow : from);
		context.startActivity(intent);
	}

	public static void openUrl(Context context, String url, boolean download, WebPage from) {
		open(context, url, download, from);
	}

	public static void openWebPage(Context context, String url, boolean download, WebPage from) {
		open(context, url, download, from);
	}

	public static void openInnerUrl(Context context, String url, boolean download, WebPage from) {
		open(context, url, download, from);
	}

	public static void launch(Context context, String url, boolean download, WebPage from) {
		open(context, url, download, from);
	}

	// ---- the detail-page browser

	public static void open(Context context, String url, String title) {
		openDetail(context, url, title, null, 0, 0);
	}

	public static void open(Context context, String url) {
		open(context, url, (String) null);
	}

	public static void open(Context context, String url, WebPage from) {
		Intent intent = detailIntent(context, url, null, null, 0);
		intent.putExtra(EXTRA_START_FROM, from == null ? WebPage.unknow : from);
		context.startActivity(intent);
	}

	/** A page with its title, opened on behalf of "from" (a page, a push or a share). */
	public static void open(Context context, String url, String title, String from) {
		openDetail(context, url, title, from, 0, 0);
	}

	/** A page's bridge call: an address, or a titled page, it asks for opens here; other calls are left. */
	public static void openAsked(Context context, Message msg) {
		if (msg.what == JsInterface.MSG_OPEN_URL) {
			open(context, msg.getData().getString("url_key"));
		} else if (msg.what == JsInterface.MSG_OPEN_PAGE) {
			open(context, msg.getData().getString("url_key"), msg.getData().getString("name_key"),
					msg.getData().getString("from_key"));
		}
	}

	public static void openPushPage(Context context, String url, String title, String from) {
		open(context, url, title, from);
	}

	public static void openUrl(Context context, String url, String title) {
		open(context, url, title);
	}

	public static void openUrl(Context context, String url) {
		open(context, url, (String) null);
	}

	public static void openWebPage(Context context, String url, String title) {
		open(context, url, title);
	}

	public static void startWebPage(Context context, String url, String title) {
		open(context, url, title);
	}

	public static void openDetail(Context context, String url, String title) {
		open(context, url, title);
	}

	/** A page with its title and the code of the list it was opened from. */
	public static void openUrl(Context context, String url, String title, int source) {
		openDetail(context, url, title, null, source, 0);
	}

	public static void openUrlWithSource(Context context, String url, String title, int source) {
		openUrl(context, url, title, source);
	}

	/** A page with its title, started with the given intent flags. */
	public static void openWithFlags(Context context, String url, String title, int flags) {
		openDetail(context, url, title, null, 0, flags);
	}

	private static void openDetail(Context context, String url, String title, String from, int source, int flags) {
		Intent intent = detailIntent(context, url, title, from, source);
		intent.addFlags(flags);
		context.startActivity(intent);
	}

	private static Intent detailIntent(Context context, String url, String title, String from, int source) {
		Intent intent = intent(context, DETAIL, url);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_FROM, from);
		intent.putExtra(EXTRA_SOURCE, source);
		return intent;
	}

	// ---- the list page of an app of the plugin list

	public void setPageInfo(com.cyvolio.cloud.model.WebPageInfo info) {
		pageInfo = info;
	}

	public com.cyvolio.cloud.model.WebPageInfo getPageInfo() {
		return pageInfo;
	}

	/**
	 * Opens the list page set with setPageInfo for the app appId of the plugin list, titled name;
	 * from is the report code of the entry.
	 */
	public static void openApp(Context context, String appId, String name, int from) {
		com.cyvolio.cloud.model.WebPageInfo info = getInstance().pageInfo;
		Intent intent = intent(context, LIST, info == null ? null : info.url);
		intent.putExtra(EXTRA_TITLE, name);
		intent.putExtra(EXTRA_SOURCE, SOURCE_PLUGIN);
		intent.putExtra(ListPageBrowserActivity.EXTRA_SOURCE_ID, appId);
		intent.putExtra(EXTRA_FROM, String.valueOf(from));
		context.startActivity(intent);
	}

	// ---- a play request of a page

	/**
	 * Plays what a page asked for (params), recorded under the page's module id; an address that
	 * is a page of another site, not a video, goes to the copyright page, which finds the video in
	 * it.
	 */
	public static void openPlayPage(android.app.Activity activity, int moduleId,
			com.cyvolio.cloud.vod.player.VodPlayParams params, WebPage from) {
		if (params.url != null && params.url.startsWith("http")
				&& !com.cyvolio.cloud.util.task.ActionManager.isMediaUrl(params.url)) {
			Intent intent = intent(activity, COPYRIGHT, params.url);
			intent.putExtra(EXTRA_TITLE, params.title);
			activity.startActivity(intent);
			return;
		}
		new com.cyvolio.cloud.player.launcher.PlayerLauncher(activity).play(params.url, params.title, moduleId);
	}

	// ---- the search-result browser

	/** Shows the results of a search for key at url; from names where the search was made. */
	public static void launch(Context context, String url, String key, String from) {
		Intent intent = intent(context, SEARCH, url);
		intent.putExtra(EXTRA_KEY, key);
		intent.putExtra(EXTRA_FROM, from);
		context.startActivity(intent);
	}

	private static Intent intent(Context context, String screen, String url) {
		Intent intent = new Intent();
		intent.setClassName(context, screen);
		intent.putExtra(EXTRA_URL, url);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
