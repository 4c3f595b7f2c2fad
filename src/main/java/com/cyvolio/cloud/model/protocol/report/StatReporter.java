/*
 * Queues stat events for upload. buildQuery turns an event and its values into URL-encoded u and
 * u1..un pairs; send records the query in SENT under its lock and hands a GET of it to one daemon
 * thread. sentQueries copies that record out. The report methods below are thin wrappers that fix
 * an event name and pass their arguments on as values, in order.
 */
package com.cyvolio.cloud.model.protocol.report;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Behaviour statistics of the newer screens. Each report is one event name with its values, sent
 * as the query "u=event&u1=..&u2=.." to the stat server on a background thread, oldest first.
 */
public final class StatReporter {

	/**
	 * Queries are appended straight after this base, which already ends in the separator.
	 */
	static final String STAT_URL = "http://stats.example:9001/cgi-bin/pgv?";

	/**
	 * One thread runs requests strictly in queue order. As a daemon it doesn't keep the process
	 * alive, so reports still queued at exit are lost.
	 */
	private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "stat-reporter");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Guarded by its own monitor; a query is recorded when queued, whether or not its request
	 * later succeeds.
	 */
	private static final List<String> SENT = new ArrayList<String>();

	private StatReporter() {
	}

	/** The query of one event: null values are sent empty. */
	public static String buildQuery(String event, Object... values) {
		// Example: buildQuery("click", 3, null, "a b") gives "u=click&u1=3&u2=&u3=a+b".
		StringBuilder sb = new StringBuilder("u=").append(encode(event));
		for (int i = 0; i < values.length; i++) {
			sb.append("&u").append(i + 1).append('=').append(encode(values[i] == null ? "" : String.valueOf(values[i])));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// Form encoding turns spaces into '+' and percent-escapes reserved characters. Every
			// Java platform must support UTF-8, so the fallback of returning the raw text is not
			// reached in practice.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** Queues one event for the stat server. */
	public static void send(String event, Object... values) {
		// Built on the caller's thread, so each value's text is taken at call time, not when the
		// request runs.
		final String query = buildQuery(event, values);
		synchronized (SENT) {
			// Recorded before queuing, so sentQueries lists a query even while its request is
			// still pending.
			SENT.add(query);
		}
		SENDER.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// HttpURLConnection defaults to GET. Reading the response code is what makes
					// the request go out; the body is never read.
					conn = (HttpURLConnection) new URL(STAT_URL + query).openConnection();
					// Five seconds each for connect and read, so a stalled server can delay every
					// later report by up to ten seconds apiece.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.getResponseCode();
				} catch (Exception e) {
					// A report that can't be sent is dropped, as stats never hold up the app.
				} finally {
					if (conn != null) {
						// Disconnect runs on success and failure alike, releasing the connection.
						conn.disconnect();
					}
				}
			}
		});
	}

	/** The queries queued so far, oldest first. */
	public static List<String> sentQueries() {
		synchronized (SENT) {
			// A copy, so callers can iterate without holding the lock while send keeps adding.
			return new ArrayList<String>(SENT);
		}
	}

	public static void reportActivityClick(Object id, String from) { send("activity_click", id, from); }

	public static void reportActivityDelete(Object id, String type, String from) { send("activity_delete", id, type, from); }

	/**
	 * Unlike the other wrappers, the event name here is the caller's, and the six values follow
	 * it.
	 */
	public static void reportAdEvent(String event, String jumpWay, String a, String b, String position, String c) {
		send(event, jumpWay, a, b, position, c);
	}

	public static void reportBigSearchIndex(String from) { send("big_search_index", from); }

	public static void reportBrowserPageShow(String url, Object from) { send("browser_page_show", url, from); }

	public static void reportBuyResult(int payWay, String result) { send("buy_result", payWay, result); }

	public static void reportChooseFastRecharge(String payWay) { send("choose_fast_recharge", payWay); }

	public static void reportClick(int id, String a, String b) { send("click", id, a, b); }

	public static void reportClickLoadMoreBook() { send("click_load_more_book"); }

	public static void reportClickMemberRecharge(String from) { send("click_member_recharge", from); }

	public static void reportClickRelativeHotWord() { send("click_relative_hotword"); }

	public static void reportClickSearchClickHotKey() { send("search_click_hotkey"); }

	public static void reportClickSearchClickSearchHistoryClickCancleComit() { send("search_history_cancel_commit"); }

	public static void reportClickSearchClickSearchHistoryClickCancleIcon() { send("search_history_cancel_icon"); }

	public static void reportClickSearchTabEnter(String tab) { send("search_tab_enter", tab); }

	public static void reportClickXLReaderButton(String button) { send("reader_button_click", button); }

	public static void reportClimaxResourceClick(String title) { send("climax_resource_click", title); }

	public static void reportClimaxStart() { send("climax_start"); }

	public static void reportDownloadEntryClick(String from) { send("download_entry_click", from); }

	public static void reportFavoriteAction(int action, String url, Object type) { send("favorite_action", action, url, type); }

	public static void reportFunplayToH5game(String action) { send("funplay_to_h5game", action); }

	public static void reportHotDownloadDeleteRecord() { send("hot_download_delete_record"); }

	public static void reportKuaiNiaoNotification(String from) { send("kuainiao_notification", from); }

	public static void reportMyRecordBook(String action) { send("my_record_book", action); }

	public static void reportMyRecordVideo(String action) { send("my_record_video", action); }

	public static void reportNotiAccelerateButton(String from) { send("noti_accelerate_button", from); }

	public static void reportOfflineDownloadSuccess() { send("offline_download_success"); }

	public static void reportOverallDownload(String from) { send("overall_download", from); }

	public static void reportPayButtonClick(String button) { send("pay_button_click", button); }

	/**
	 * The varargs array is passed on as is, so each element becomes its own value, u1 onward.
	 */
	public static void reportPayEvent(Object... values) { send("pay_event", values); }

	public static void reportPayPageEnter(String from) { send("pay_page_enter", from); }

	public static void reportPayWayPay() { send("pay_way_pay"); }

	/**
	 * Values go in order: state as u1, then source, value and payStyle.
	 */
	public static void reportPaymentOrder(int state, Object source, Object value, Object payStyle) {
		send("payment_order", state, source, value, payStyle);
	}

	public static void reportPromotionDialogShow(Object event) { send("promotion_dialog_show", event); }

	public static void reportPromotionDialogClick(Object promotion, String button) { send("promotion_dialog_click", promotion, button); }

	public static void reportPushResClick(Object id, Object type) { send("push_res_click", id, type); }

	public static void reportSearchWordEntry(String from) { send("search_word_entry", from); }

	public static void reportShowRelativeHotWord() { send("show_relative_hotword"); }

	public static void reportSplashAdPageShowAndClick(int action, Object adId) { send("splash_ad", action, adId); }

	public static void reportSubscriptionClick(Object id, String from) { send("subscription_click", id, from); }

	public static void reportSubscriptionDelete(Object id, String type, String from, String hasUpdate) {
		send("subscription_delete", id, type, from, hasUpdate);
	}

	public static void reportThunderBrowserClick(String id, String from) { send("thunder_browser_click", id, from); }

	public static void reportTitleBarEntranceClick(String text) { send("titlebar_entrance_click", text); }

	public static void reportWebSiteGo(String url) { send("website_go", url); }
}
