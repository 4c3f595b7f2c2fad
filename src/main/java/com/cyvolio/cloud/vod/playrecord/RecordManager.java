/*
 * A lazily created singleton opens play_record.db through DbHelper and exposes one RecordDao,
 * whose synchronized methods read and write rows mapped to PlayRecord by read. location is UNIQUE,
 * so save replaces any row for the same location instead of adding a second one. Each save stamps
 * update_time, which queryAll sorts on in descending order. A schema version change drops and
 * recreates the table, discarding every record.
 */
package com.cyvolio.cloud.vod.playrecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvolio.cloud.app.BrothersApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the play records in the app's database, one row per location; the newest play first.
 */
public final class RecordManager {
	private static RecordManager instance;
	public final RecordDao recordDao;

	private RecordManager(Context context) {
		recordDao = new RecordDao(new DbHelper(context));
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the application
	 * instance must already exist.
	 */
	public static synchronized RecordManager getInstance() {
		if (instance == null) {
			instance = new RecordManager(BrothersApplication.getInstance().getApplicationContext());
		}
		return instance;
	}

	static final class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			// Database version 1; raising it makes onUpgrade run on existing installs.
			super(context, "play_record.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE play_record (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
					+ " location TEXT UNIQUE, cid TEXT, gcid TEXT, file_size INTEGER, position INTEGER,"
					+ " duration INTEGER, source_type INTEGER, source_id TEXT, status INTEGER,"
					+ " request_id INTEGER, task_id INTEGER, resource_id INTEGER, update_time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every stored record is lost here, since the table is recreated empty.
			db.execSQL("DROP TABLE IF EXISTS play_record");
			onCreate(db);
		}
	}

	/** Reads and writes play_record rows. */
	public static final class RecordDao {
		private final DbHelper helper;

		RecordDao(DbHelper helper) {
			this.helper = helper;
		}

		/**
		 * An empty table yields an empty list, never null.
		 */
		public synchronized List<PlayRecord> queryAll() {
			List<PlayRecord> list = new ArrayList<PlayRecord>();
			Cursor c = helper.getReadableDatabase().query("play_record", null, null, null, null, null,
					"update_time DESC");
			try {
				while (c.moveToNext()) {
					list.add(read(c));
				}
			} finally {
				c.close();
			}
			return list;
		}

		/**
		 * Returns null when no row has this location; since location is UNIQUE, at most one row
		 * can match.
		 */
		public synchronized PlayRecord findByLocation(String location) {
			Cursor c = helper.getReadableDatabase().query("play_record", null, "location = ?",
					new String[] {location}, null, null, null);
			try {
				return c.moveToFirst() ? read(c) : null;
			} finally {
				c.close();
			}
		}

		/** Inserts the record, or replaces the one with the same location; sets its id. */
		public synchronized void save(PlayRecord r) {
			ContentValues v = new ContentValues();
			v.put("title", r.title);
			v.put("location", r.location);
			v.put("cid", r.cid);
			v.put("gcid", r.gcid);
			v.put("file_size", r.fileSize);
			v.put("position", r.position);
			v.put("duration", r.duration);
			v.put("source_type", r.sourceType);
			v.put("source_id", r.sourceId);
			v.put("status", r.status);
			v.put("request_id", r.requestId);
			v.put("task_id", r.taskId);
			v.put("resource_id", r.resourceId);
			// The timestamp is written back to the caller's object as well, so it matches the
			// stored row.
			r.updateTime = System.currentTimeMillis();
			v.put("update_time", r.updateTime);
			// replace deletes any row with the same location and inserts a new one, so the id
			// changes on every save. If the insert fails, replace returns -1, and that -1 ends up
			// in recordId.
			r.recordId = helper.getWritableDatabase().replace("play_record", null, v);
		}

		public synchronized void delete(long recordId) {
			// The id is passed as a string argument; an id with no row deletes nothing.
			helper.getWritableDatabase().delete("play_record", "id = ?", new String[] {String.valueOf(recordId)});
		}

		public synchronized void deleteAll() {
			helper.getWritableDatabase().delete("play_record", null, null);
		}

		/**
		 * getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
		 * cursor, so this needs queries that select every column, as the null projections above
		 * do.
		 */
		private static PlayRecord read(Cursor c) {
			PlayRecord r = new PlayRecord();
			r.recordId = c.getLong(c.getColumnIndexOrThrow("id"));
			r.title = c.getString(c.getColumnIndexOrThrow("title"));
			r.location = c.getString(c.getColumnIndexOrThrow("location"));
			r.cid = c.getString(c.getColumnIndexOrThrow("cid"));
			r.gcid = c.getString(c.getColumnIndexOrThrow("gcid"));
			r.fileSize = c.getLong(c.getColumnIndexOrThrow("file_size"));
			r.position = c.getInt(c.getColumnIndexOrThrow("position"));
			r.duration = c.getInt(c.getColumnIndexOrThrow("duration"));
			r.sourceType = c.getInt(c.getColumnIndexOrThrow("source_type"));
			r.sourceId = c.getString(c.getColumnIndexOrThrow("source_id"));
			r.status = c.getInt(c.getColumnIndexOrThrow("status"));
			r.requestId = c.getLong(c.getColumnIndexOrThrow("request_id"));
			r.taskId = c.getLong(c.getColumnIndexOrThrow("task_id"));
			r.resourceId = c.getLong(c.getColumnIndexOrThrow("resource_id"));
			r.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"));
			return r;
		}
	}
}
