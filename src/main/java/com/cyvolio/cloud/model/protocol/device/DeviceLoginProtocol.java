package com.cyvolio.cloud.model.protocol.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.app.BrothersApplication;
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
 * Device login: a phone without a signed-in user logs in to the home service by its device id, so
 * the service can recommend to it. Once accepted, the phone is kept as logged in ("device_login"
 * preferences).
 */
public final class DeviceLoginProtocol {
	public static final String LOGIN_URL = "http://home.service.example/device/login";
	static final String PREFS = "device_login";
	static final String KEY_LOGINED = "logined";

	public interface DeviceLoginCallback {
		void onSuccess();

		void onFail();
	}

	private DeviceLoginProtocol() {
	}

	public static boolean isDeviceLogined(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_LOGINED, false);
	}

	/** Logs the device in; the callback hears the answer on the main thread. */
	public static void login(String deviceId, final DeviceLoginCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		HttpRequest request = new HttpRequest(LOGIN_URL + "?deviceid=" + deviceId, "POST", "", new JsonParser() {
			@Override
			public Object parse(JSONObject json) throws JSONException {
				return json.getInt("result");
			}
		});
		request.setCallback(new HttpCallback() {
			@Override
			public void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest r) {
				final boolean ok = code == 0 && Integer.valueOf(0).equals(result);
				if (ok) {
					BrothersApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
							.putBoolean(KEY_LOGINED, true).apply();
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callback.onSuccess();
						} else {
							callback.onFail();
						}
					}
				});
			}
		});
		BaseRequest base = new BaseRequest(null, null);
		base.httpRequest = request;
		RequestQueue.getInstance().add(base);
	}
}
