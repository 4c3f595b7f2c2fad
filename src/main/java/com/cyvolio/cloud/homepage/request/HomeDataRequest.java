/*
 * Builds and queues a GET for the home page data of this device and user, parsed with
 * HomeData.parse, and reports the outcome to the handler given at construction.
 */
package com.cyvolio.cloud.homepage.request;

import android.content.Context;
import android.os.Handler;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.homepage.data.HomeData;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Reads the home page's data for this device and user; posts message 2002 (the home helper's
 * refresh) with the {@link HomeData} as obj, or with no obj when the read failed.
 */
public final class HomeDataRequest extends BaseRequest {
	public static final String HOME_URL = "http://home.service.example/home";
	public static final int MSG_HOME_DATA = 2002;

	public HomeDataRequest(Handler handler, Object extra) {
		super(handler, extra);
	}

	/**
	 * The user id is read when the URL is built, so a later sign-in needs a new request.
	 */
	public int request(Context context) {
		String url = HOME_URL + "?deviceid=" + DeviceInfo.getDeviceId(context) + "&userid="
				+ LoginManager.getInstance().getUserId();
		HttpRequest request = new HttpRequest(url, "GET", null, new JsonParser() {
			@Override
			public Object parse(JSONObject json) throws JSONException {
				return HomeData.parse(json);
			}
		});
		request.setCallback(new HttpCallback() {
			@Override
			public void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest r) {
				// Without a handler the outcome is dropped. Any nonzero code is sent with a null
				// obj, so the receiver cannot tell failures apart.
				if (handler != null) {
					handler.obtainMessage(MSG_HOME_DATA, code == 0 ? result : null).sendToTarget();
				}
			}
		});
		// Set on this object before it is added, since the queue is handed this request, not the
		// HTTP request.
		httpRequest = request;
		return RequestQueue.getInstance().add(this);
	}
}
