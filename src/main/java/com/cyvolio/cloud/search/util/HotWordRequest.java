/*
 * Builds a GET request whose JSON parser turns the reply into HotWord objects and whose callback
 * turns the status and parsed list into one handler message, then queues it on the shared
 * RequestQueue.
 */
package com.cyvolio.cloud.search.util;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.search.HotWord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks the hot-word service for hot search words ({"ret":0,"words":[{"name","type"}]}). The list
 * comes to the handler as MSG_LOADED; a failure, or an answer without words, as MSG_FAILED.
 */
public class HotWordRequest extends BaseRequest {
	public static final int MSG_LOADED = 1;
	public static final int MSG_FAILED = 2;

	public HotWordRequest(Handler handler, Object extra) {
		super(handler, extra);
	}

	public int request(String url) {
		httpRequest = new HttpRequest(url, "GET", null, new JsonParser() {
			@Override
			public Object parse(JSONObject json) {
				// A missing ret reads as -1, so any ret but 0 yields null, which the callback
				// reports as MSG_FAILED.
				JSONArray array = json.optInt("ret", -1) == 0 ? json.optJSONArray("words") : null;
				if (array == null) {
					return null;
				}
				List<HotWord> words = new ArrayList<HotWord>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.optJSONObject(i);
					// Entries that are not objects are skipped; a missing name or type becomes an
					// empty string.
					if (o != null) {
						words.add(new HotWord(o.optString("name"), o.optString("type")));
					}
				}
				return words;
			}
		});
		httpRequest.setCallback(new HttpCallback() {
			@Override
			public void onResponse(int statusCode, Object data, Map<String, List<String>> headers, HttpRequest request) {
				// The status is set before the handler check, so it is kept even when no handler
				// listens.
				setStatus(statusCode == 0 ? STATUS_DONE : STATUS_FAILED);
				if (handler == null) {
					return;
				}
				if (statusCode == 0 && data instanceof List && !((List<?>) data).isEmpty()) {
					handler.obtainMessage(MSG_LOADED, data).sendToTarget();
				} else {
					// The failure message carries extra, not the parsed data.
					handler.obtainMessage(MSG_FAILED, extra).sendToTarget();
				}
			}
		});
		return RequestQueue.getInstance().add(this);
	}
}
