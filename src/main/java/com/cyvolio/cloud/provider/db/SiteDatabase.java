package com.cyvolio.cloud.provider.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvolio.cloud.model.SiteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The XlShare browser's site grid, kept on the phone: one row per address key, in the order the
 * tiles were first stored (a tile stored again keeps its place).
 */
public class SiteDatabase extends SQLiteOpenHelper {

	private static final String TABLE = "site";
	private static SiteDatabase instance;

	private final Context context;

	private SiteDatabase(Context context) {
		super(context, "browser_sites.db", null, 1);
		this.context = context;
	}

	public static synchronized SiteDatabase getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new SiteDatabase(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE site (key TEXT PRIMARY KEY, position INTEGER, id INTEGER, title TEXT, category TEXT,"
				+ " url TEXT, kind INTEGER, flags INTEGER, source INTEGER, mark_status INTEGER, editable INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** The tiles, in their order. */
	public List<SiteItem> getAll() {
		return read(null, null);
	}

	private synchronized List<SiteItem> read(String selection, String[] args) {
		List<SiteItem> sites = new ArrayList<SiteItem>();
		Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "position");
		try {
			while (c.moveToNext()) {
				SiteItem site = new SiteItem(c.getInt(c.getColumnIndexOrThrow("id")),
						c.getString(c.getColumnIndexOrThrow("title")), c.getString(c.getColumnIndexOrThrow("category")),
						c.getString(c.getColumnIndexOrThrow("url")), c.getInt(c.getColumnIndexOrThrow("kind")),
						c.getInt(c.getColumnIndexOrThrow("flags")), c.getInt(c.getColumnIndexOrThrow("source")),
						c.getInt(c.getColumnIndexOrThrow("mark_status")));
				site.setEditable(c.getInt(c.getColumnIndexOrThrow("editable")) != 0);
				sites.add(site);
			}
		} finally {
			c.close();
		}
		return sites;
	}

	/** The tiles kept so far, for merging with a fresh navigation document. */
	public List<SiteItem> getCachedSites() {
		return getAll();
	}

	/** Stores the tile; one already stored under its key is replaced in its place. */
	public synchronized void insertSite(SiteItem site) {
		ContentValues values = new ContentValues();
		values.put("id", site.getId());
		values.put("title", site.getTitle());
		values.put("category", site.getCategory());
		values.put("url", site.getUrl());
		values.put("kind", site.getKind());
		values.put("flags", site.getFlags());
		values.put("source", site.getSource());
		values.put("mark_status", site.getMarkStatus());
		values.put("editable", site.isEditable() ? 1 : 0);
		SQLiteDatabase db = getWritableDatabase();
		String[] key = {site.getKey()};
		if (db.update(TABLE, values, "key=?", key) == 0) {
			values.put("key", site.getKey());
			Cursor c = db.rawQuery("SELECT COALESCE(MAX(position), 0) + 1 FROM site", null);
			try {
				c.moveToFirst();
				values.put("position", c.getInt(0));
			} finally {
				c.close();
			}
			db.insert(TABLE, null, values);
		}
	}

	/** The stored tile with this address (any case, with or without a closing slash), or null. */
	public SiteItem findByUrl(String url) {
		List<SiteItem> found = read("key=?", new String[] {SiteItem.keyOf(url)});
		return found.isEmpty() ? null : found.get(0);
	}

	/** Removes the tile with this key; whether there was one. */
	public synchronized boolean deleteSite(String key) {
		return getWritableDatabase().delete(TABLE, "key=?", new String[] {key}) > 0;
	}

	public synchronized void clearAll() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
