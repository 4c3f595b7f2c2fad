package com.cyvolio.cloud.web.core;

import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The JavaScript bridge of a {@link ThunderWebView}, under the name {@link #NAME}. Page calls
 * become messages to the screen (what is the message code the screens switch on; addresses go
 * under "url_key", a page title under "name_key", its origin under "from_key", share fields under
 * "share_*_key") or downloads through the view's callbacks.
 */
public class JsInterface {

	public static final String NAME = "thunder";

	public static final int MSG_REPORT_TEXT = 1013;
	public static final int MSG_OPEN_URL = 1014;
	public static final int MSG_OPEN_CANCEL_URL = 1015;
	public static final int MSG_TASK_LOADING = 1018;
	public static final int MSG_TASK_ERROR = 1019;
	public static final int MSG_TASK_HIDE = 1020;
	public static final int MSG_SEARCH_BAR = 1021;
	public static final int MSG_OPEN_PAGE = 1026;
	public static final int MSG_PLAY = 1035;
	public static final int MSG_DETAIL = 1037;
	public static final int MSG_SUBMIT_TEXT = 1038;
	public static final int MSG_CLOSE_PROMOTION = 1040;
	public static final int MSG_SHARE = 1042;
	public static final int MSG_OPERATE_GROUP = 1043;
	public static final int MSG_OPEN_GROUP = 1044;
	public static final int MSG_LOGIN = 1045;
	public static final int MSG_OPEN_OPTION = 1051;
	public static final int MSG_CREATE_TASKS = 1053;
	public static final int MSG_PAY = 1054;
	public static final int MSG_SEARCH = 1060;

	private static final Logger log = new Logger(JsInterface.class);

	private final ThunderWebView view;

	public JsInterface(ThunderWebView view) {
		this.view = view;
	}

	/** Logs a line of the page's own timing log. */
	public static void logForJS(String text) {
		log.debug(text);
	}

	@JavascriptInterface
	public void log(String text) {
		logForJS(text);
	}

	/** The page asks the app to search these words (a word tapped on a ranking page). */
	@JavascriptInterface
	public void search(String keyword) {
		post(MSG_SEARCH, null, keyword);
	}

	@JavascriptInterface
	public void openUrl(String url) {
		post(MSG_OPEN_URL, bundle("url_key", url), null);
	}

	@JavascriptInterface
	public void openCancelUrl(String url) {
		post(MSG_OPEN_CANCEL_URL, bundle("url_key", url), null);
	}

	@JavascriptInterface
	public void openPage(String url, String title, String from) {
		Bundle data = bundle("url_key", url);
		data.putString("name_key", title);
		data.putString("from_key", from);
		post(MSG_OPEN_PAGE, data, null);
	}

	@JavascriptInterface
	public void showTaskLoading() {
		post(MSG_TASK_LOADING, null, null);
	}

	@JavascriptInterface
	public void showTaskError() {
		post(MSG_TASK_ERROR, null, null);
	}

	@JavascriptInterface
	public void hideTaskTip() {
		post(MSG_TASK_HIDE, null, null);
	}

	@JavascriptInterface
	public void play(String playUrl) {
		post(MSG_PLAY, null, playUrl);
	}

	@JavascriptInterface
	public void openDetail(String detailUrl) {
		post(MSG_DETAIL, null, detailUrl);
	}

	@JavascriptInterface
	public void login() {
		post(MSG_LOGIN, null, null);
	}

	@JavascriptInterface
	public void share(String pageUrl, String imageUrl, String title, String type) {
		Bundle data = new Bundle();
		data.putString("share_pageurl_key", pageUrl);
		data.putString("share_imgurl_key", imageUrl);
		data.putString("share_title_key", title);
		data.putString("share_type_key", type);
		post(MSG_SHARE, data, null);
	}

	/** The user's text on the page (a detail page of type 36 reports it). */
	@JavascriptInterface
	public void reportText(String text) {
		post(MSG_REPORT_TEXT, null, text);
	}

	/** The user's text the page submits (reported as {@link #reportText}). */
	@JavascriptInterface
	public void submitText(String text) {
		post(MSG_SUBMIT_TEXT, null, text);
	}

	/** The page's promotion is over: the page closes. */
	@JavascriptInterface
	public void closePromotion() {
		post(MSG_CLOSE_PROMOTION, null, null);
	}

	/** Opens the screen {"optionType":..} names: 1 the friends tab, 2 the group list. */
	@JavascriptInterface
	public void openOption(String json) {
		post(MSG_OPEN_OPTION, null, json);
	}

	/** Makes the tasks of the page's JSON ({"url":..,"taskName":..,"filesize":..,"cid":..,"gcid":..}). */
	@JavascriptInterface
	public void createTasks(String json) {
		post(MSG_CREATE_TASKS, null, json);
	}

	/** Pays (membership) with the page's parameters. */
	@JavascriptInterface
	public void pay(String extPar) {
		post(MSG_PAY, null, extPar);
	}

	/** Hides the screen's search bar, or shows it again. */
	@JavascriptInterface
	public void hideSearchBar(boolean hide) {
		view.deliver(Message.obtain(null, MSG_SEARCH_BAR, hide ? 1 : 0, 0));
	}

	/** Joins or quits a group: {"groupId":..,"op":"join"|"quit"}. */
	@JavascriptInterface
	public void operateGroup(String json) {
		post(MSG_OPERATE_GROUP, null, json);
	}

	/** Opens a group or a resource: {"click":..,"groupInfo":{"groupId","groupName"}} or {"click":..,"resourceInfo":{"groupId","resourceUrl"}}. */
	@JavascriptInterface
	public void openGroup(String json) {
		post(MSG_OPEN_GROUP, null, json);
	}

	/** The page has drawn its content. */
	@JavascriptInterface
	public void hideLoading() {
		view.onBridgeHideLoading();
	}

	/** Downloads one link: {"url":..,"name":..,"size":..}. */
	@JavascriptInterface
	public void download(String json) {
		try {
			view.onBridgeDownload(toDownData(new JSONObject(json)));
		} catch (JSONException e) {
			log.debug("download: not JSON " + json);
		}
	}

	/** Downloads several links: a JSON array of {@link #download} objects. */
	@JavascriptInterface
	public void downloadAll(String json) {
		try {
			JSONArray array = new JSONArray(json);
			List<DownData> list = new ArrayList<DownData>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toDownData(array.getJSONObject(i)));
			}
			view.onBridgeDownloadAll(list);
		} catch (JSONException e) {
			log.debug("downloadAll: not JSON " + json);
		}
	}

	/** Shows the resources the page found: a JSON array of {@link #download} objects. */
	@JavascriptInterface
	public void showResources(String json) {
		try {
			JSONArray array = new JSONArray(json);
			ArrayList<DownData> list = new ArrayList<DownData>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toDownData(array.getJSONObject(i)));
			}
			view.onBridgeShowResources(list);
		} catch (JSONException e) {
			log.debug("showResources: not JSON " + json);
		}
	}

	private DownData toDownData(JSONObject o) {
		DownData data = new DownData(o.optString("name", null), o.optString("url", null), view.getCurrentUrl());
		data.size = o.optLong("size");
		data.fileSize = data.size;
		data.pageUrl = view.getCurrentUrl();
		data.sourceUrl = view.getCurrentUrl();
		data.reportFrom = o.optString("from", null);
		return data;
	}

	private void post(int what, Bundle data, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		if (data != null) {
			msg.setData(data);
		}
		view.deliver(msg);
	}

	/** The address a page asks to open by an openUrl or openPage call, as the screens read it; else null. */
	public static String askedUrl(Message msg) {
		return msg.what == MSG_OPEN_URL || msg.what == MSG_OPEN_PAGE ? msg.getData().getString("url_key") : null;
	}

	private static Bundle bundle(String key, String value) {
		Bundle b = new Bundle();
		b.putString(key, value);
		return b;
	}
}
