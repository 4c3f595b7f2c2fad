/*
 * Parses the server's reply to a BT sub-file request into a HistoryResult and posts it to the
 * HistoryApi's handler as message 1002. parseResponse runs first on the raw bytes and fills the
 * payload. onResponse then sets the request status and sends that same payload, with the queue id
 * from result as arg1 and the HTTP state as arg2.
 */
package com.cyvolio.cloud.vod.playlist;

import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.HttpResponseListenerBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BtSubInfoListener extends HttpResponseListenerBase implements HttpCallback {
	final HistoryApi loader;
	private HistoryResult payload;
	/**
	 * Queue id from RequestQueue.add, assigned by HistoryApi after this listener is built;
	 * LoaderMessageHandler matches replies to pending pages by it.
	 */
	public int result;
	
	BtSubInfoListener(HistoryApi loader) {
		this.loader = loader;
		this.payload = new HistoryResult(loader);
	}

	@Override
	public final Object parseResponse(byte[] respData) {
		String response = new String(respData);
		try {
			JSONObject jobj = new JSONObject(response);
			JSONObject resp = jobj.getJSONObject("resp");
			// Missing fields fall back to defaults: record_num 0, info_hash empty, and ret -1, the
			// same value HistoryResult starts with.
			payload.recordNum = resp.optInt("record_num", 0);
			payload.infoHash = resp.optString("info_hash", "");
			payload.ret = resp.optInt("ret", -1);
			
			new StringBuilder("BtSubFilesListener json ret : ").append(payload.ret);
			
			// getJSONArray throws when subfile_list is absent, so no items are added, but the
			// header fields read above stay set.
			JSONArray fileArray = resp.getJSONArray("subfile_list");
			for (int i = 0; i < fileArray.length(); i++) {
				JSONObject fileObj = fileArray.optJSONObject(i);
				if (fileObj != null) {
					HistoryItem item = new HistoryItem();
					item.gcid = fileObj.optString("gcid");
					item.cid = fileObj.optString("cid");
					item.srcUrl = fileObj.optString("src_url");
					item.urlHash = fileObj.optString("url_hash");
					item.fileSize = fileObj.optLong("file_size");
					item.duration = fileObj.optLong("duration");
					try {
						// Names arrive URL-encoded and are decoded as UTF-8, so %20 or + becomes a
						// space.
						item.fileName = URLDecoder.decode(fileObj.optString("name"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					payload.items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The raw text is returned; the parsed data reaches the handler only through payload.
		return response;
	}
	
	@Override
	public final void onResponse(int state, Object obj, Map<String, List<String>> headers, HttpRequest request) {
		new StringBuilder("BtSubFilesListener.onComplete:").append(state);
		// HTTP state 0 maps to request status 3, and any other state maps to 4.
		int resultstat = 4;
		if (state == 0) {
			resultstat = 3;
		}
		loader.setStatus(resultstat);
		if (loader.handler != null) {
			// 1002: BT sub-file info response
			Message msg = loader.handler.obtainMessage(1002, result, state, payload);
			msg.sendToTarget();
		}
	}
}
