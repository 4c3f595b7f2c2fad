package com.cyvolio.cloud.model.protocol.transcode;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Asks the transcoding service whether it has a phone-sized copy of a page. The answer goes to the
 * handler as {@link #MSG_TRANSCODE} with a {@link TranscodeInfo} (resultCode -1 when the service
 * could not be asked; originUrl is always the page asked about).
 */
public final class TranscodeRequest extends BaseRequest {
	public static final int MSG_TRANSCODE = 2201;
	static final String URL = "http://transcode.example/transcode?url=";

	public TranscodeRequest(Handler handler, Object extra) {
		super(handler, extra);
	}

	public int request(final String pageUrl) {
		String url;
		try {
			url = URL + URLEncoder.encode(pageUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
		HttpRequest request = new HttpRequest(url, "GET", null, new JsonParser() {
			@Override
			public Object parse(JSONObject json) {
				TranscodeInfo info = new TranscodeInfo();
				info.resultCode = json.optInt("result", -1);
				info.transcodeUrl = json.optString("transcode_url", null);
				return info;
			}
		});
		request.setCallback(new HttpCallback() {
			@Override
			public void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest r) {
				TranscodeInfo info = code == 0 && result instanceof TranscodeInfo ? (TranscodeInfo) result : new TranscodeInfo();
				info.originUrl = pageUrl;
				setStatus(code == 0 ? STATUS_DONE : STATUS_FAILED);
				if (handler != null) {
					handler.obtainMessage(MSG_TRANSCODE, info).sendToTarget();
				}
			}
		});
		httpRequest = request;
		return RequestQueue.getInstance().add(this);
	}
}
