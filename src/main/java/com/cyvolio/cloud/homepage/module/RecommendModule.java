/*
 * Fetches the recommendations for this device and user and shows them as rows. loadData queues a
 * GET whose reply is parsed into items and posted to the main thread, where only the reply to the
 * latest request is applied through setItems. resume starts another read while the list is empty
 * and no read is pending.
 */
package com.cyvolio.cloud.homepage.module;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the home service recommends to this device or its signed-in user, as rows; a tap opens one.
 * Read on {@link #loadData()} (at start, after a sign-in or a device login) and again on resume
 * while nothing was read.
 */
public class RecommendModule extends HomeModule {
	public static final String RECOMMEND_URL = "http://home.service.example/recommend";

	/**
	 * Reply callbacks are posted through this handler, so the fields below are updated on the main
	 * thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	private List<HomeData.Item> items = new ArrayList<HomeData.Item>();
	private boolean loading;
	/**
	 * Each loadData increments this. A reply carrying an older value is dropped, so after two
	 * quick loads only the second one's items are shown.
	 */
	private int generation;

	public RecommendModule(BaseActivity activity, boolean divider) {
		super(activity, divider, R.string.homepage_title_recommend);
	}

	@Override
	protected String name() {
		return "recommend";
	}

	/** The number of recommendations shown. */
	public int getCount() {
		return items.size();
	}

	public void loadData() {
		loading = true;
		final int gen = ++generation;
		String url = RECOMMEND_URL + "?deviceid=" + DeviceInfo.getDeviceId() + "&userid="
				+ LoginManager.getInstance().getUserId();
		HttpRequest request = new HttpRequest(url, "GET", null, new JsonParser() {
			@Override
			public Object parse(JSONObject json) throws JSONException {
				List<HomeData.Item> list = HomeData.items(json.optJSONArray("items"));
				// A reply without an items array yields an empty list rather than null.
				return list == null ? new ArrayList<HomeData.Item>() : list;
			}
		});
		request.setCallback(new HttpCallback() {
			@Override
			@SuppressWarnings("unchecked")
			public void onResponse(final int code, final Object result, Map<String, List<String>> headers,
					HttpRequest r) {
				main.post(new Runnable() {
					@Override
					public void run() {
						// For a stale reply, loading stays true because the newer request still
						// has to clear it.
						if (gen != generation) {
							return;
						}
						loading = false;
						// A failed reply keeps the old items; resume then retries while they are
						// empty.
						if (code == 0 && result != null) {
							setItems((List<HomeData.Item>) result);
						}
					}
				});
			}
		});
		BaseRequest base = new BaseRequest(null, null);
		base.httpRequest = request;
		RequestQueue.getInstance().add(base);
	}

	void setItems(List<HomeData.Item> list) {
		items = list;
		show(list.isEmpty() ? null : rows(list));
	}

	@Override
	public void resume() {
		super.resume();
		if (items.isEmpty() && !loading) {
			loadData();
		}
	}
}
