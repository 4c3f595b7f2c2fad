/*
 * Stores the search history as one JSON array string under a single preferences key, with one
 * object per search holding text, time and type. Every read parses the whole string, and every
 * write rebuilds the array and commits it. All methods are synchronized on the one instance, so
 * the read-modify-write in insert or remove cannot interleave with another call.
 */
package com.cyvolio.cloud.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.cloud.app.BrothersApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The searches made, newest first, kept in the app's preferences. A word searched again moves to
 * the top; at most MAX_ITEMS are kept.
 */
public final class SearchHistory {
	static final int MAX_ITEMS = 10;
	private static final String PREFS = "search_history";
	private static final String KEY = "items";

	private static SearchHistory instance;

	private SearchHistory() {
	}

	public static synchronized SearchHistory getInstance() {
		if (instance == null) {
			instance = new SearchHistory();
		}
		return instance;
	}

	private static SharedPreferences prefs() {
		return BrothersApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The searches, newest first; null when there are none. */
	public synchronized List<SearchItem> getItems() {
		List<SearchItem> items = new ArrayList<SearchItem>();
		try {
			// An absent key reads as an empty array, so before any search this method returns null
			// rather than failing.
			JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				items.add(new SearchItem(o.getString("text"), o.getLong("time"), o.getInt("type")));
			}
		} catch (JSONException e) {
			// A malformed string or a missing field drops every item, not only the bad one, so the
			// history then reads as empty.
			items.clear();
		}
		return items.isEmpty() ? null : items;
	}

	/** The newest max searches; null when there are none. */
	public synchronized List<SearchItem> getItems(int max) {
		List<SearchItem> items = getItems();
		if (items != null && items.size() > max) {
			// The slice is copied so the result is not a view of the full list. For example, 10
			// stored items with max 3 keep the newest three.
			items = new ArrayList<SearchItem>(items.subList(0, max));
		}
		return items;
	}

	/** Forgets the searches of text. */
	public synchronized void remove(String text) {
		List<SearchItem> items = getItems();
		if (items == null) {
			return;
		}
		JSONArray array = new JSONArray();
		try {
			for (SearchItem item : items) {
				// Every entry with equal text is dropped, and the rest keep their order.
				if (!item.text.equals(text)) {
					array.put(new JSONObject().put("text", item.text).put("time", item.time).put("type", item.type));
				}
			}
		} catch (JSONException e) {
			return;
		}
		// commit writes before it returns, so the next getItems sees the change.
		prefs().edit().putString(KEY, array.toString()).commit();
	}

	public synchronized void insert(String text, long time, int type) {
		if (text == null || text.trim().length() == 0) {
			return;
		}
		List<SearchItem> items = getItems();
		if (items == null) {
			items = new ArrayList<SearchItem>();
		}
		// Walking backwards keeps the indices valid while duplicates of text are removed.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).text.equals(text)) {
				items.remove(i);
			}
		}
		items.add(0, new SearchItem(text, time, type));
		JSONArray array = new JSONArray();
		try {
			// The new item sits at index 0 and only the first MAX_ITEMS are written. With 10
			// stored and a new word, 11 items are built and the oldest is not saved.
			for (int i = 0; i < items.size() && i < MAX_ITEMS; i++) {
				SearchItem item = items.get(i);
				array.put(new JSONObject().put("text", item.text).put("time", item.time).put("type", item.type));
			}
		} catch (JSONException e) {
			return;
		}
		prefs().edit().putString(KEY, array.toString()).commit();
	}

	public synchronized void clear() {
		prefs().edit().remove(KEY).commit();
	}
}
