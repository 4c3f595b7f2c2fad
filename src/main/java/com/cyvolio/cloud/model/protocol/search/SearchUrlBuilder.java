package com.cyvolio.cloud.model.protocol.search;

import android.content.Context;
import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.service.DownloadService;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * The big search page's requests: suggestions for typed words from the suggestion service
 * ({"ret":0,"key":..,"words":[{"name","type","typeName","isBaidureci"}],"thirds":[{"name","url"}]},
 * posted as MSG_SUGGEST with the caller's sequence number in arg1) and the hot words (MSG_HOT_WORDS
 * with the list); the result page's address for a search.
 */
public final class SearchUrlBuilder extends BaseRequest {
	public static final int MSG_SUGGEST = 563350;
	public static final int MSG_HOT_WORDS = 563346;
	static final String SUGGEST_URL = "http://search.example/suggest_v2?keyword=";

	public SearchUrlBuilder(Handler handler, Object seq) {
		super(handler, seq);
	}

	/** The result page of a search for keyword of a kind (-1: any kind). */
	public static String buildUrl(Context context, DownloadService service, String keyword, int type) {
		return HotKeyRequest.buildSearchUrl(keyword, type);
	}

	/** The result page of a search for keyword of any kind. */
	public static String buildUrl(Context context, DownloadService service, String keyword) {
		return buildUrl(context, service, keyword, -1);
	}

	/** Stops a suggestion request (its id from start), if one is running. */
	public static void cancel(int requestId) {
		if (requestId > 0) {
			RequestQueue.getInstance().cancel(requestId);
		}
	}

	/** Asks for suggestions for key; the typed words become the current keyword. The request's id. */
	public int start(String key) {
		SearchSuggestion.setCurrentKeyword(key);
		try {
			httpRequest = new HttpRequest(SUGGEST_URL + URLEncoder.encode(key, "UTF-8"), "GET", null, new JsonParser() {
				@Override
				public Object parse(JSONObject json) {
					return json;
				}
			});
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
		httpRequest.setCallback(new HttpCallback() {
			@Override
			public void onResponse(int statusCode, Object data, Map<String, List<String>> headers, HttpRequest request) {
				setStatus(statusCode == 0 ? STATUS_DONE : STATUS_FAILED);
				if (statusCode == 0 && data instanceof JSONObject && handler != null && extra != null) {
					handler.obtainMessage(MSG_SUGGEST, (Integer) extra, 0, data).sendToTarget();
				}
			}
		});
		return RequestQueue.getInstance().add(this);
	}

	/** Asks for the hot words (the search service's hot key list). */
	public int load() {
		return new HotKeyRequest(handler, extra).requestHotKeys();
	}
}
