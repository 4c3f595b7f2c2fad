package com.cyvolio.cloud.web;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;

/**
 * A fire-and-forget GET of a report address (an ad's click monitor and the like) through the
 * request queue; the handler, when given, hears nothing back: the answer is not read.
 */
public class ReportRequest extends BaseRequest {

	public ReportRequest(Handler handler, Object extra) {
		super(handler, extra);
	}

	/** Queues the GET; the id by which it can be cancelled, -1 without an address. */
	public int send(String url) {
		if (url == null || url.length() == 0) {
			return -1;
		}
		httpRequest = new HttpRequest(url);
		return RequestQueue.getInstance().add(this);
	}
}
