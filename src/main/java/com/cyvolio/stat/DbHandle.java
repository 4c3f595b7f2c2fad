package com.cyvolio.stat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.locks.ReentrantLock;

/**
 * One store of events waiting to be sent ("r", "o" or "w"): an SQLite table of rows (id, data,
 * flag), read oldest first. begin/end hold the store while a row is sent.
 */
final class DbHandle extends SQLiteOpenHelper {

	private static final String TABLE = "events";
	private final ReentrantLock lock = new ReentrantLock();

	DbHandle(Context context, String name) {
		super(context, "stat_" + name + ".db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, flag INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	final boolean insert(String data, int flag) {
		ContentValues values = new ContentValues();
		values.put("data", data);
		values.put("flag", flag);
		return getWritableDatabase().insert(TABLE, null, values) >= 0;
	}

	final boolean isEmpty() {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "id" }, null, null, null, null, null, "1");
		try {
			return c.getCount() == 0;
		} finally {
			c.close();
		}
	}

	final int count() {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** The oldest row, or null when the store is empty. */
	final DbRecord nextRecord() {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "id", "data" }, null, null, null, null, "id", "1");
		try {
			return c.moveToFirst() ? new DbRecord(c.getLong(0), c.getString(1)) : null;
		} finally {
			c.close();
		}
	}

	final void delete(long id) {
		getWritableDatabase().delete(TABLE, "id=?", new String[] { String.valueOf(id) });
	}

	final void begin() {
		lock.lock();
	}

	final void end() {
		lock.unlock();
	}
}
