package com.cyvolio.cloud.search.util;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * Talks to the hot site service off the main thread. {@link #request} fetches a site list: the
 * answer (a JSONObject) comes to the handler as {@link #MSG_LOADED}, a failure as
 * {@link #MSG_FAILED}. {@link #delete} drops sites from the user's list (the phone's copy at once)
 * and tells the service; its answer comes as {@link #MSG_DELETED} (arg1 0: done).
 */
public class DeleteSiteTask {
	public static final int MSG_LOADED = 1;
	public static final int MSG_FAILED = 2;
	public static final int MSG_DELETED = 3;

	private final Handler handler;
	private final Object tag;

	public DeleteSiteTask(Handler handler, Object tag) {
		this.handler = handler;
		this.tag = tag;
	}

	public void request(final String url) {
		new Thread("SiteRequest") {
			@Override
			public void run() {
				try {
					JSONObject resp = new JSONObject(send(url, null));
					handler.obtainMessage(MSG_LOADED, resp).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(MSG_FAILED, tag).sendToTarget();
				}
			}
		}.start();
	}

	public void delete(final String url, List<SiteHistory> sites) {
		SiteManager.getInstance().remove(sites);
		Uri.Builder form = new Uri.Builder();
		String userId = String.valueOf(LoginManager.getInstance().getUserId());
		if (TextUtils.isEmpty(userId) || userId.equals("0")) {
			form.appendQueryParameter("peerid", DeviceInfo.getPeerId());
		} else {
			form.appendQueryParameter("userid", userId);
		}
		for (SiteHistory site : sites) {
			form.appendQueryParameter("url", site.url);
		}
		final String body = form.build().getEncodedQuery();
		new Thread("SiteDelete") {
			@Override
			public void run() {
				int result;
				try {
					result = new JSONObject(send(url, body)).optInt("result", -1);
				} catch (Exception e) {
					result = -1;
				}
				handler.obtainMessage(MSG_DELETED, result, 0, tag).sendToTarget();
			}
		}.start();
	}

	private static String send(String url, String form) throws IOException {
		if (form == null) {
			return HttpRequest.get(url, 10000);
		}
		return HttpRequest.post(url, "application/x-www-form-urlencoded", form, 10000);
	}
}
