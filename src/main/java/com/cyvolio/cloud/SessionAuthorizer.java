package com.cyvolio.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONObject;

/**
 * Asks the account service to let another app (named by its app key) use the signed-in user's
 * session. The handler gets {@link #MSG_AUTHORIZE}: arg1 0 and the app's session in data
 * "session" when granted, else the service's error code (-1 when it could not be reached).
 */
public class SessionAuthorizer {

	public static final int MSG_AUTHORIZE = 1234567;

	/** The account service; a setting, so a run can point it elsewhere. */
	public static String serverUrl = "http://login.example/xlshare/authorize";

	public void authorize(final String appKey, final Handler handler) {
		final UserManager user = UserManager.getInstance();
		final long userId = user.getUserId();
		final String sessionId = user.getSessionId();
		new Thread("session-authorize") {
			@Override
			public void run() {
				int result;
				Bundle data = new Bundle();
				try {
					JSONObject body = new JSONObject();
					body.put("appkey", appKey == null ? "" : appKey);
					body.put("userid", userId);
					body.put("sessionid", sessionId == null ? "" : sessionId);
					JSONObject answer = post(body);
					result = answer.optInt("result", -1);
					data.putString("session", answer.optString("session", ""));
				} catch (Exception e) {
					result = -1;
				}
				Message msg = handler.obtainMessage(MSG_AUTHORIZE, result, 0);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static JSONObject post(JSONObject body) throws Exception {
		return new JSONObject(HttpRequest.postJson(serverUrl, body.toString(), 10000));
	}
}
