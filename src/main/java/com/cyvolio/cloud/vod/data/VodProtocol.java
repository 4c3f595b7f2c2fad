/*
 * Handles the canVod exchange. requestVodUrlInfo builds a GET URL from device and client values,
 * platform, section type, the encoded source URL and optional gcid, cid and size, then passes it
 * to AsyncHttpClient. parseCanVodResult turns the JSON reply into a CanVodResponse.
 */
package com.cyvolio.cloud.vod.data;

import android.text.TextUtils;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.net.http.AsyncResponseHandler;
import com.cyvolio.cloud.net.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class VodProtocol {
	
	private static final String TAG = VodProtocol.class.getSimpleName();
	
	/**
	 * Returns null for empty or malformed text. A reply without ret gets 0 from optInt, which
	 * replaces CanVodResponse's -1 default.
	 */
	public static CanVodResponse parseCanVodResult(String jsonStr) {
		(new StringBuilder("func parseVodCanProtocolResult : jsonStr = ")).append(jsonStr);
		if (!TextUtils.isEmpty(jsonStr)) {
			CanVodResponse vodResponse = new CanVodResponse();
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				vodResponse.setRet(jsonObj.optInt("ret"));
				vodResponse.setMsg(jsonObj.optString("msg"));
				return vodResponse;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Builds the canVod GET query and sends it through AsyncHttpClient, which delivers the reply to
	 * the given handler.
	 */
	static void requestVodUrlInfo(String playUrl, String fileCid, String fileGcid, long fileSize, VideoFormat videoFormat,
	        Object object, AsyncResponseHandler handler) {
		// The carrier is fixed at tel, so section_type is always 0.
		CarrierType carrierType = CarrierType.tel;
		StringBuilder requestBuiler = new StringBuilder(
				"http://mobile.vod.service.example/canVod?");
		requestBuiler.append("peerid=").append(DeviceInfo.getPeerId())
				.append("&").append("clientversion=")
				.append(BrothersApplication.getInstance().getClientVersion()).append("&").append("screenw=")
				.append(DeviceInfo.getScreenWidth()).append("&").append("appid=")
				.append(0);

		requestBuiler.append("&").append("platform=");
		// flv appends 0 and mp4 appends 2; any other value leaves platform empty. A null
		// videoFormat throws when switched on.
		switch (videoFormat) {
		case flv:
			requestBuiler.append(0);
			break;
		case mp4:
			requestBuiler.append(2);
			break;
		}

		requestBuiler.append("&").append("section_type=");
		switch (carrierType) {
		case tel:
			requestBuiler.append(0);
			break;
		case cnc:
			requestBuiler.append(1);
			break;
		case small_sp:
			requestBuiler.append(10);
			break;
		}

		// playUrl must not be null. Spaces become %20 before URL encoding, so "a b" ends up as
		// "a%2520b".
		String url = playUrl.trim();
		url = url.replaceAll(" ", "%20");
		
		try {
			url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
		requestBuiler.append("&src_url=").append(url);
		
		// gcid and cid are added only when non-empty, and file_size only when it is greater than
		// 0.
		if (!TextUtils.isEmpty(fileGcid)) {
			requestBuiler.append("&gcid=").append(fileGcid);
		}
		if (!TextUtils.isEmpty(fileCid)) {
			requestBuiler.append("&cid=").append(fileCid);
		}
		if (fileSize > 0) {
			requestBuiler.append("&file_size=").append(fileSize);
		}
		
		(new StringBuilder("func getVodUrlInfo requestUrl = ")).append(requestBuiler.toString());
		AsyncHttpClient.getInstance().get(requestBuiler.toString(), object, handler);
	}
}
