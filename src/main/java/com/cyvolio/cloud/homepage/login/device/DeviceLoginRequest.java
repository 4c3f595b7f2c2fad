/*
 * Sends one POST to BIND_URL with the device id, user id and session id in the query, and reads
 * the JSON result field. A result of 0 is recorded through DeviceLoginUtil.markBound. Any handler
 * gets MSG_DEVICE_LOGIN carrying the result, or -1 when the HTTP code is nonzero or nothing was
 * parsed.
 */
package com.cyvolio.cloud.homepage.login.device;

import android.os.Handler;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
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
 * Binds this device to the signed-in user at the home service (with the user's session); a
 * binding taken is kept by {@link DeviceLoginUtil}. The handler, when given, gets message
 * {@link #MSG_DEVICE_LOGIN} with arg1 0 when bound.
 */
public final class DeviceLoginRequest extends BaseRequest {
	public static final String BIND_URL = "http://home.service.example/device/bind";
	public static final int MSG_DEVICE_LOGIN = 1004;

	public DeviceLoginRequest(Handler handler, Object extra) {
		super(handler, extra);
	}

	public int request() {
		// Read once and captured, so markBound records the user the request was sent for, even if
		// the sign-in changes before the answer.
		final long user = LoginManager.getInstance().getUserId();
		String url = BIND_URL + "?deviceid=" + DeviceInfo.getDeviceId() + "&userid=" + user + "&sessionid="
				+ LoginManager.getInstance().getSessionId();
		HttpRequest request = new HttpRequest(url, "POST", "", new JsonParser() {
			@Override
			public Object parse(JSONObject json) throws JSONException {
				return json.getInt("result");
			}
		});
		request.setCallback(new HttpCallback() {
			@Override
			public void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest r) {
				// Only code 0 with a parsed value keeps the server's result; everything else
				// becomes -1, so only a server 0 marks the binding.
				int answer = code == 0 && result != null ? (Integer) result : -1;
				if (answer == 0) {
					DeviceLoginUtil.markBound(BrothersApplication.getAppContext(), user);
				}
				if (handler != null) {
					handler.obtainMessage(MSG_DEVICE_LOGIN, answer, 0).sendToTarget();
				}
			}
		});
		httpRequest = request;
		return RequestQueue.getInstance().add(this);
	}
}
