/*
 * Issues a GET for one page of the user's records. fetchList assembles the query and wraps it in
 * an HttpRequest parsed by RecordListParser and answered through RecordListListener. It then adds
 * this request to the shared RequestQueue.
 */
package com.cyvolio.cloud.cloudlist.protocol;

import android.os.Handler;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.HashMap;

public final class RecordListRequest extends BaseRequest {

	private String cookie;

	public RecordListRequest(Handler handler, Object tag, String cookie) {
		super(handler, tag);
		this.cookie = cookie;
	}

	/*
	 * 拉取记录列表，结果通过handler回调
	 */
	public int fetchList(int startPos, int isInit) {
		// The Cookie header is sent only for a non-empty cookie; otherwise a null header map is
		// passed.
		HashMap<String, String> headers = null;
		if (cookie != null && cookie.length() > 0) {
			headers = new HashMap<String, String>();
			headers.put("Cookie", cookie);
		}

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder
				.append("http://api.records.example:8060/get_list?");
		urlBuilder.append("uid=").append(LoginManager.getInstance().getUserId());
		// Example: startPos 40 and isInit 1 give start_pos=40, then query_size=20, and at the end
		// is_init=1.
		urlBuilder.append("&query_type=2&start_pos=").append(startPos);

		urlBuilder
				.append("&query_size=").append(20).append("&sort_field=ct&asc=-1&filter="); // 按创建时间倒序取20条

		urlBuilder.append("1,2,3,4,5,6,7,9");
		urlBuilder.append("&versionCode=");
		urlBuilder.append(BrothersApplication.getInstance().getVersionCode());
		urlBuilder.append("&device_type=3");
		urlBuilder.append("&is_init=");
		urlBuilder.append(isInit);

		httpRequest = new HttpRequest(urlBuilder.toString(), "GET", null, null,
				headers, new RecordListParser(), 10000, 10000);
		httpRequest.setCallback(new RecordListListener(this));

		// Returns the result of RequestQueue.add unchanged.
		return RequestQueue.getInstance().add(this);
	}
}
