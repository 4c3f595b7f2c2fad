/*
 * Gives the in-app browser one shared SQLite helper on the application context. Callers open the
 * database through get() and work with the two tables the constants name.
 */
package com.cyvolio.cloud.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvolio.cloud.app.BrothersApplication;

/**
 * The in-app browser's records: the pages visited (history) and the pages kept (favorite), each
 * with its title, address and time.
 */
final class BrowserRecordDb extends SQLiteOpenHelper {
	static final String HISTORY = "history";
	static final String FAVORITE = "favorite";

	private static BrowserRecordDb instance;

	private BrowserRecordDb(Context context) {
		super(context, "browser_records.db", null, 1);
	}

	static synchronized BrowserRecordDb get() {
		// Because get() is synchronized, concurrent first calls build only one helper.
		if (instance == null) {
			instance = new BrowserRecordDb(BrothersApplication.getInstance());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// url is UNIQUE in both tables, so the constraint refuses a second row with an address
		// already held.
		db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, time INTEGER)");
		db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE, type INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
