package com.cyvolio.cloud.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** The browser's favourites, kept on this device; newest first. */
public final class FavoriteStore {
	private static FavoriteStore instance;

	private FavoriteStore() {
	}

	public static synchronized FavoriteStore getInstance() {
		if (instance == null) {
			instance = new FavoriteStore();
		}
		return instance;
	}

	/** Keeps item; an address kept before takes the new title. Whether it was kept. */
	public boolean add(FavoriteItem item) {
		ContentValues values = new ContentValues();
		values.put("title", item.title);
		values.put("url", item.url);
		values.put("type", item.type);
		values.put("time", System.currentTimeMillis());
		return BrowserRecordDb.get().getWritableDatabase().insertWithOnConflict(BrowserRecordDb.FAVORITE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/** Drops the favourite of url; whether there was one. */
	public boolean remove(String url) {
		return BrowserRecordDb.get().getWritableDatabase().delete(BrowserRecordDb.FAVORITE, "url = ?",
				new String[] {url}) > 0;
	}

	/** The favourite whose address ends with url, or null. */
	public FavoriteItem findByUrl(String url) {
		for (FavoriteItem item : getAll()) {
			if (item.url != null && url != null && item.url.endsWith(url)) {
				return item;
			}
		}
		return null;
	}

	public List<FavoriteItem> getAll() {
		Cursor c = BrowserRecordDb.get().getReadableDatabase().query(BrowserRecordDb.FAVORITE,
				new String[] {"title", "url", "type", "time"}, null, null, null, null, "time DESC");
		List<FavoriteItem> items = new ArrayList<FavoriteItem>();
		try {
			while (c.moveToNext()) {
				FavoriteItem item = new FavoriteItem();
				item.title = c.getString(0);
				item.url = c.getString(1);
				item.type = c.getInt(2);
				item.time = c.getLong(3);
				items.add(item);
			}
		} finally {
			c.close();
		}
		return items;
	}
}
