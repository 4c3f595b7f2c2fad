/*
 * Parses one page of the play-history list into a HistoryResult and posts it as message 1001 to
 * the HistoryApi's handler. parseResponse fills the payload from the raw bytes before onResponse
 * runs. onResponse then sets the request status and sends the payload, with the queue id in arg1
 * and the HTTP state in arg2, for LoaderMessageHandler to read.
 */
package com.cyvolio.cloud.vod.playlist;

import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.device.TimeFormatUtil;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.HttpResponseListenerBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HistoryListListener extends HttpResponseListenerBase implements HttpCallback {
	final HistoryApi loader;
	private HistoryResult payload;
	/**
	 * Queue id set by HistoryApi right after queueing; it travels as arg1 and is later kept as
	 * PendingRequest.position.
	 */
	public int result;
	
	HistoryListListener(HistoryApi loader) {
		this.loader = loader;
		this.payload = new HistoryResult(loader);
	}

	@Override
	public final Object parseResponse(byte[] respData) {
		String response = new String(respData);
		try {
			JSONObject jobj = new JSONObject(response);
			JSONObject resp = jobj.getJSONObject("resp");
			
			// Missing fields fall back to defaults: record_num 0, type empty, and ret -1, the same
			// failure value HistoryResult starts with.
			payload.recordNum = resp.optInt("record_num", 0);
			payload.type = resp.optString("type", "");
			payload.ret = resp.optInt("ret", -1);
			
			new StringBuilder("HistoryListListener json ret : ").append(payload.ret);
			
			// Throws when history_play_list is absent, which leaves items empty but keeps the
			// header fields set.
			JSONArray historyPlayList = resp.getJSONArray("history_play_list");
			for (int i = 0; i < historyPlayList.length(); i++) {
				JSONObject playObj = historyPlayList.optJSONObject(i);
				if (playObj != null) {
					HistoryItem item = new HistoryItem();
					item.gcid = playObj.optString("gcid");
					item.cid = playObj.optString("cid");
					item.srcUrl = playObj.optString("src_url");
					item.urlHash = playObj.optString("url_hash");
					item.from = playObj.optString("from");
					item.fileSize = playObj.optLong("file_size");
					item.duration = playObj.optLong("duration");
					String url = playObj.optString("url");
					String createTime = playObj.optString("createtime");
					// The createtime string becomes a long through TimeFormatUtil, and
					// HistoryAdapter later formats it as a date.
					item.createTime = TimeFormatUtil.parseTime(createTime);
					
					if (url != null && url.startsWith("bt://")) {
						item.btInfoHash = url.substring("bt://".length());
					}
					
					try {
						// file_name arrives URL-encoded and is decoded as UTF-8.
						item.fileName = URLDecoder.decode(playObj.optString("file_name"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					payload.items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns the raw text; the parsed data reaches the handler only through payload.
		return response;
	}
	
	@Override
	public final void onResponse(int state, Object obj, Map<String, List<String>> headers, HttpRequest request) {
		new StringBuilder("HistoryListListener.onComplete:").append(state);
		// Status 3 when the HTTP state is 0, otherwise 4.
		int resultstat = 4;
		if (state == 0) {
			resultstat = 3;
		}
		loader.setStatus(resultstat);
		if (loader.handler != null) {
			// 1001: history list response
			Message msg = loader.handler.obtainMessage(1001, result, state, payload);
			msg.sendToTarget();
		}
	}
}
