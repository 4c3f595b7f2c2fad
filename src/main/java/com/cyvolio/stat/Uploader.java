/*
 * Builds upload requests for the two kinds of stored data. uploadData posts a gzipped, URI-encoded
 * payload to the configured URL. uploadEvent turns one event record into query parameters appended
 * to a configured prefix and issues a GET. Each returns false when its configuration or identifier
 * is missing, and otherwise reports the request's outcome.
 */
package com.cyvolio.stat;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class Uploader {
	private final Context context;
	private final TokenStore deviceInfo;
	final StatManager manager;

	public Uploader(StatManager manager, Context context) {
		this.manager = manager;
		this.deviceInfo = TokenStore.getInstance(context);
		this.context = context;
	}

	/**
	 * Returns false when no URL is configured or the payload cannot be built; otherwise returns
	 * whether the post succeeded.
	 */
	public final boolean uploadData(String dataInfo) {
		boolean dumped = false;
		String url = StatConfig.getConfigKey();
		if (url == null || url.trim().length() == 0) {
			return dumped;
		}
		List<Pair<String, byte[]>> postBodyList = new ArrayList();
		JSONObject baseInfo = new JSONObject();
		try {
			JSONObject jn = new JSONObject();
			Calendar calendar = Calendar.getInstance();
			// The device's zone ID is added only when its raw offset differs from GMT+8.
			if (calendar.getTimeZone().getRawOffset() != StatUtils.beijingTimeZone.getRawOffset()) {
				jn.put("c", calendar.getTimeZone().getID());
			}
			jn.put("d", StatUtils.toSeconds(calendar.getTimeInMillis()));
			jn.put("g", StatConfig.getChannel());
			baseInfo.put("c", jn.toString());
		} catch (JSONException e) {
			return dumped;
		}
		try {
			// The string's platform-default bytes are decoded as UTF-8, URI-encoded, then gzipped
			// into the "data" part.
			postBodyList.add(new Pair("data", StatUtils.gzipCompress(Uri.encode(new String(dataInfo.getBytes(), "UTF-8")))));
		} catch (Exception e) {
			return dumped;
		}
		HttpPoster retrivalTask = new HttpPoster(this.context, url, "Mozilla/4.0", "stat.EventReporter");
		try {
			retrivalTask.request.addHeader("token", URLEncoder.encode("nothing", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			retrivalTask.request.addHeader("token", "nothing");
		}
		if (retrivalTask.post(postBodyList)) {
			return true;
		}
		return false;
	}

	/**
	 * Requires an IMEI and a non-blank extra-info prefix; the IMEI is sent only as mid, which is
	 * derived through StringCodec.
	 */
	public final boolean uploadEvent(EventRecord record) {
		String imei = DeviceInfo.getImei(this.context);
		new StringBuilder("try to upload with imei: ").append(imei);
		if (imei == null || imei.trim().length() == 0) {
			return false;
		}
		String mid = StringCodec.encode(StringCodec.digestHex(imei));
		Context context = this.context;
		String extrainfo = StatConfig.getExtraInfo();
		if (extrainfo == null || extrainfo.trim().length() == 0) {
			return false;
		}
		try {
			StringBuilder sb = new StringBuilder(extrainfo);
			sb.append("Action=" + StringCodec.decode(record.name));
			sb.append("&mid=" + mid);
			JSONObject json = new JSONObject(record.content);
			// Each content key is decoded and paired with its integer value as a query parameter.
			Iterator<String> itr = json.keys();
			while (itr.hasNext()) {
				String key = itr.next();
				int value = json.getInt(key);
				sb.append("&").append(StringCodec.decode(key)).append("=").append(value);
			}
			HttpRequest retrivalTask = new HttpRequest(this.context, sb.toString(), "Mozilla/4.0", "stat.EventReporter");
			// A failed GET returns false, so the caller keeps the record and counts a failure.
			if (!retrivalTask.get()) {
				return false;
			}
		} catch (JSONException e) {
		}
		return true;
	}
}
