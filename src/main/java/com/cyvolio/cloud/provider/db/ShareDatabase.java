/*
 * Opens xlshare.db at version 1 with a single table, played, keyed by filename, so each file name
 * has at most one episode row.
 */
package com.cyvolio.cloud.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The shared-video screens' database: the episode last played of each video, by file name.
 */
public class ShareDatabase extends SQLiteOpenHelper {

	private static final String NAME = "xlshare.db";
	private static final int VERSION = 1;

	public ShareDatabase(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS played (filename TEXT PRIMARY KEY, episode INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops played and recreates it empty, so every stored episode is lost.
		db.execSQL("DROP TABLE IF EXISTS played");
		onCreate(db);
	}
}
