/*
 * Builds the two GET requests for the play-history service: one page of history entries, or the
 * sub-files of one BT entry. Each call creates a fresh listener that parses the reply and posts it
 * to the handler given at construction. Each call also stores the request in the inherited
 * httpRequest field and then queues this object on the shared RequestQueue. HistoryLoader creates
 * a new instance for each call.
 */
package com.cyvolio.cloud.vod.playlist;

import android.os.Handler;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.HashMap;

public class HistoryApi extends BaseRequest {
	static final String TAG = HistoryApi.class.getSimpleName();
	
	public HistoryApi(Handler handler) {
		super(handler, null);
	}
	
	/**
	 * Every request carries the login session as a Cookie header of sessionid, userid and isvip
	 * pairs joined by "; ", read from LoginManager on each call.
	 */
	private static HashMap<String, String> buildCookieHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder("");
		LoginManager lm = LoginManager.getInstance();
		sb.append("sessionid=").append(lm.getSessionId());
		sb.append("; userid=").append(lm.getUserId());
		sb.append("; isvip=").append(lm.isVip());
		headers.put("Cookie", sb.toString());
		return headers;
	}

	/**
	 * Returns the queue id, or 0 without sending anything when the item or its info hash is null;
	 * an empty hash is still sent.
	 */
	public final int requestBtSubInfo(HistoryItem bt) {
		if (bt != null && bt.btInfoHash != null) {
			StringBuilder sb = new StringBuilder("http://vod-api.example/req_subBT");
			sb.append("/info_hash/").append(bt.btInfoHash);
			// Asks for at most 10 sub-files, starting at offset 0.
			sb.append("/req_num/").append(10);
			sb.append("/req_offset/").append(0);
			BtSubInfoListener listener = new BtSubInfoListener(this);
			String url = sb.toString();
			new StringBuilder("requestBtSubInfo url: ").append(url);
			HttpRequest request = new HttpRequest(url, "GET", null, null, buildCookieHeaders(), listener, 30000, 30000);
			request.setResponseParser(listener);
			request.setCallback(listener);
			// The queue receives this object rather than the request, so the request is attached
			// first.
			httpRequest = request;
			// The id is also kept on the listener, so the reply message carries it in arg1.
			listener.result = RequestQueue.getInstance().add(this);
			return listener.result;
		}
		return 0;
	}
	
	/**
	 * Requests a page of 20 entries starting at offset, ordered by creation; for example, offset
	 * 20 asks for entries 20 to 39. Returns the queue id.
	 */
	public final int requestHistoryList(FilterType type, int offset) {
		StringBuilder sb = new StringBuilder("http://vod-api.example/req_history_play_list");
		sb.append("/req_num/").append(20);
		sb.append("/req_offset/").append(offset);
		sb.append("?type=");
		// Each filter maps to its own type value; a null type throws NullPointerException at this
		// switch.
		switch(type) {
		case ALL:
			sb.append("all");
			break;
		case NOT_PLAY:
			sb.append("daikan");
			break;
		case HAD_PLAY:
			sb.append("yikan");
			break;
		case HIDDEN:
			sb.append("yincang");
			break;
		default:
			break;
		}
		sb.append("&order=create");
		HistoryListListener listener = new HistoryListListener(this);
		String url = sb.toString();
		new StringBuilder("requestHistoryList url: ").append(url);
		HttpRequest request = new HttpRequest(url, "GET", null, null, buildCookieHeaders(), listener, 30000, 30000);
		request.setResponseParser(listener);
		request.setCallback(listener);
		httpRequest = request;
		listener.result = RequestQueue.getInstance().add(this);
		return listener.result;
	}
}
