package com.cyvolio.cloud.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's history: each address once, with the latest title and visit time; newest first.
 */
public final class HistoryManager {
	private static HistoryManager instance;

	private HistoryManager() {
	}

	public static synchronized HistoryManager getInstance() {
		if (instance == null) {
			instance = new HistoryManager();
		}
		return instance;
	}

	/** Records a visit (a row of {@link HistoryItem#toRecord()}). */
	public void add(ContentValues record) {
		BrowserRecordDb.get().getWritableDatabase().insertWithOnConflict(BrowserRecordDb.HISTORY, null, record,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The visits whose title or address holds text (all for an empty text), newest first. */
	public List<HistoryItem> find(String text) {
		String like = "%" + (text == null ? "" : text) + "%";
		Cursor c = BrowserRecordDb.get().getReadableDatabase().query(BrowserRecordDb.HISTORY,
				new String[] {"title", "url", "time"}, "title LIKE ? OR url LIKE ?", new String[] {like, like}, null, null,
				"time DESC");
		List<HistoryItem> items = new ArrayList<HistoryItem>();
		try {
			while (c.moveToNext()) {
				HistoryItem item = new HistoryItem();
				item.title = c.getString(0);
				item.url = c.getString(1);
				item.time = c.getLong(2);
				items.add(item);
			}
		} finally {
			c.close();
		}
		return items;
	}
}
