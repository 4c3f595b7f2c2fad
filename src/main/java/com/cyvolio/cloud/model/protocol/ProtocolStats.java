/*
 * Thin static wrappers that name each statistic event and pass it, with its arguments, to
 * StatReporter.send; the class holds no state and cannot be instantiated.
 */
package com.cyvolio.cloud.model.protocol;

import com.cyvolio.cloud.model.protocol.report.StatReporter;

/**
 * Click and page statistics of the download, remote-control and transfer screens, sent through
 * the stat reporter's queue.
 */
public final class ProtocolStats {

	private ProtocolStats() {
	}

	public static void reportActionClick(Object userId) { StatReporter.send("remote_action_click", userId); }

	public static void reportAdFour() { StatReporter.send("ad_four"); }

	public static void reportBannerOne() { StatReporter.send("banner_one"); }

	public static void reportBannerTwo() { StatReporter.send("banner_two"); }

	public static void reportBindPcClick(Object userId) { StatReporter.send("remote_bind_pc_click", userId); }

	/**
	 * Both device-list cases share one event name; the third argument tells them apart, 0 for an
	 * empty list and 1 otherwise.
	 */
	public static void reportDeviceListEmpty(Object userId) { StatReporter.send("remote_device_list", userId, 0); }

	public static void reportDeviceListNotEmpty(Object userId) { StatReporter.send("remote_device_list", userId, 1); }

	public static void reportNetworkCheckClick(Object userId) { StatReporter.send("remote_network_check", userId); }

	/**
	 * The flag goes out as 1 or 0.
	 */
	public static void reportStringFlag(String text, boolean flag) { StatReporter.send("string_flag", text, flag ? 1 : 0); }

	public static void reportStringSignal(String text, int signal) { StatReporter.send("string_signal", text, signal); }

	/** One page attribute and its value, under the page's id. */
	public static void reportTwoText(int pageId, String attribute, String value) {
		// The event name carries the page id, so page 12 reports as "page_12" with attribute and
		// value as arguments.
		StatReporter.send("page_" + pageId, attribute, value);
	}
}
