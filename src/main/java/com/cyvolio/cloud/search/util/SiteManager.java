package com.cyvolio.cloud.search.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.SiteHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The hot download sites kept on the phone: the last list the site service gave (for use
 * offline), minus the sites deleted since. Queries answer on the main thread.
 */
public final class SiteManager {
	private static final String PREFS = "hot_download_sites";
	private static final String KEY = "sites";
	private static SiteManager instance;
	private final Handler main = new Handler(Looper.getMainLooper());

	public static synchronized SiteManager getInstance() {
		if (instance == null) {
			instance = new SiteManager();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return BrothersApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The first max sites of list (all of them when it is shorter). */
	public List<SiteHistory> trimHistories(List<SiteHistory> list, int max) {
		if (list == null || list.size() <= max) {
			return list;
		}
		return new ArrayList<SiteHistory>(list.subList(0, max));
	}

	/** Parses the site service's answer {"sites":[{"url","title","count","time"}]}; null when it is not one. */
	public static List<SiteHistory> parse(JSONObject resp) {
		JSONArray array = resp == null ? null : resp.optJSONArray("sites");
		if (array == null) {
			return null;
		}
		List<SiteHistory> list = new ArrayList<SiteHistory>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null && o.optString("url", "").length() > 0) {
				list.add(new SiteHistory(o.optString("url"), o.optString("title", o.optString("url")), o.optInt("count"),
						o.optLong("time")));
			}
		}
		return list;
	}

	/** Keeps list as the sites known on the phone. */
	public synchronized void save(List<SiteHistory> list) {
		JSONArray array = new JSONArray();
		try {
			for (SiteHistory site : list) {
				array.put(new JSONObject().put("url", site.url).put("title", site.title).put("count", site.count)
						.put("time", site.time));
			}
		} catch (JSONException e) {
			return;
		}
		prefs().edit().putString(KEY, wrap(array)).apply();
	}

	private static String wrap(JSONArray array) {
		try {
			return new JSONObject().put("sites", array).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	public synchronized List<SiteHistory> getAll() {
		try {
			List<SiteHistory> list = parse(new JSONObject(prefs().getString(KEY, "{}")));
			return list == null ? new ArrayList<SiteHistory>() : list;
		} catch (JSONException e) {
			return new ArrayList<SiteHistory>();
		}
	}

	/** Drops the site of this address from those kept. */
	public synchronized void delete(String url) {
		List<SiteHistory> removed = new ArrayList<SiteHistory>();
		removed.add(new SiteHistory(url, null, 0, 0));
		remove(removed);
	}

	/** Drops the sites of removed (by address) from those kept. */
	public synchronized void remove(List<SiteHistory> removed) {
		List<SiteHistory> kept = getAll();
		for (int i = kept.size() - 1; i >= 0; i--) {
			for (SiteHistory site : removed) {
				if (kept.get(i).url.equals(site.url)) {
					kept.remove(i);
					break;
				}
			}
		}
		save(kept);
	}

	/**
	 * The kept sites whose name or address hold content (all for null), to callback on the main
	 * thread; from and type tell the asking screen and the kind of site list.
	 */
	public void query(Object tag, final String content, final int from, String type, final SiteRequest.SearchCallback callback) {
		final List<SiteHistory> result = new ArrayList<SiteHistory>();
		String needle = content == null ? null : content.toLowerCase(Locale.US);
		for (SiteHistory site : getAll()) {
			if (needle == null || site.url.toLowerCase(Locale.US).contains(needle)
					|| (site.title != null && site.title.toLowerCase(Locale.US).contains(needle))) {
				result.add(site);
			}
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onSearchResult(content, from, result);
			}
		});
	}
}
