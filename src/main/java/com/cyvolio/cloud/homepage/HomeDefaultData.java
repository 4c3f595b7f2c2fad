/*
 * Reads the bundled home JSON on first use, parses it with HomeData.parse and caches the result.
 * Each getter hands out one part of that cached data.
 */
package com.cyvolio.cloud.homepage;

import android.widget.TextView;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.homepage.data.HomeData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The home's data before the home service answers: read once from the app's assets
 * (homepage/default_home.json, in the service's own form).
 */
final class HomeDefaultData {
	static final String ASSET = "homepage/default_home.json";
	private static HomeData data;

	private HomeDefaultData() {
	}

	/**
	 * Because the method is synchronized, two threads cannot read the asset at once. After the
	 * first success, data is non-null and later calls return it at once.
	 */
	static synchronized HomeData get() {
		if (data == null) {
			try {
				InputStream in = BrothersApplication.getAppContext().getAssets().open(ASSET);
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// read returns -1 at the end of the stream, and that ends the loop.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					// The whole file is gathered first and decoded as UTF-8 before parsing.
					data = HomeData.parse(new JSONObject(out.toString("UTF-8")));
				} finally {
					in.close();
				}
			} catch (IOException | org.json.JSONException e) {
				// A missing or malformed asset fails as an unchecked error. Data stays null, so
				// the next call reads the asset again.
				throw new IllegalStateException("home defaults " + ASSET, e);
			}
		}
		return data;
	}

	/**
	 * A part is null when the asset lacks it, because HomeData.parse leaves absent parts null.
	 */
	static List<HomeData.Item> getCardList() {
		return get().cardList;
	}

	static List<HomeData.Item> getFeedList() {
		return get().feedList;
	}

	static HomeData.Section getHotMovie() {
		return get().hotMovie;
	}

	static HomeData.HotSearch getHotSearch() {
		return get().hotSearch;
	}

	static List<HomeData.Item> getRelaxList() {
		return get().relaxList;
	}

	static HomeData.Section getBook() {
		return get().book;
	}

	/** Puts the first two default hot keywords in the two keyword slots. */
	static void showHotWords(TextView one, TextView two) {
		// This needs the asset to carry hot_search with keywords. With only one keyword, the
		// second slot is set to an empty string.
		List<HomeData.Item> keywords = get().hotSearch.keywords;
		one.setText(keywords.size() > 0 ? keywords.get(0).title : "");
		two.setText(keywords.size() > 1 ? keywords.get(1).title : "");
	}
}
