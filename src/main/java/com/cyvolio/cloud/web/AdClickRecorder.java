package com.cyvolio.cloud.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Reports ad events (shown, clicked) to the ad statistics host: the address carries the event
 * and the ad's id; each report is one {@link ReportRequest}.
 */
public final class AdClickRecorder {

	/** The ad statistics address; a setting, so a run can point it elsewhere. */
	public static String reportUrl = "http://adstat.example/report";

	private static AdClickRecorder instance;

	private AdClickRecorder() {
	}

	public static synchronized AdClickRecorder getInstance() {
		if (instance == null) {
			instance = new AdClickRecorder();
		}
		return instance;
	}

	public String buildClickUrl(String event, String adId) {
		return reportUrl + "?action=" + encode(event) + "&adid=" + encode(adId) + "&t=" + System.currentTimeMillis();
	}

	public int report(String url) {
		return new ReportRequest(null, null).send(url);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
