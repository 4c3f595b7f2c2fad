/*
 * Queues statistics strings in a SQLite table for batch upload. init builds the single helper from
 * the application context. insertStat appends a row with a local timestamp, queryStats returns up
 * to the 200 oldest rows in id order, and deleteRange removes an inclusive id range once a batch
 * has been sent. Each call is synchronized on the instance and opens and closes the database
 * itself.
 */
package com.cyvolio.cloud.platform.stat;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvolio.cloud.app.BrothersApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 统计上报记录
 * */

public final class StatDatabase extends SQLiteOpenHelper {
	private Context context;
	private static StatDatabase instance;

	private StatDatabase(Context context, String name) {
		super(context, name, null, 1);
		this.context = context;
	}

	public static void init() {
		if (instance == null) {
			// Takes its context from BrothersApplication, so init needs no argument but depends on
			// that context being available.
			instance = new StatDatabase(BrothersApplication.getContext(), "StatDB");
		}
	}

	public static StatDatabase getInstance() {
		return instance;
	}

	private static final String TABLE_NAME = "stat";
	private static final String RECORD_ID = "id"; // 序号（主键）
	private static final String RECORD_CONTENT = "content"; // 上报内容
	private static final String RECORD_TIMESTAMP = "timestamp"; // 本地时间戳

	public final synchronized long insertStat(String str) {
		// Stays -1 if getWritableDatabase or the insert throws.
		long nId = -1;
		String strCurTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis()));
		ContentValues values = new ContentValues();
		values.put(RECORD_CONTENT, str);
		values.put(RECORD_TIMESTAMP, strCurTime);
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();
			nId = db.insert(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only when setTransactionSuccessful ran; otherwise the insert
			// is rolled back.
			if (null != db) {
				db.endTransaction();
				db.close();
			}
		}
		return nId;
	}

	public final synchronized void deleteRange(int fromId, int toId) {

		// Both bounds are inclusive: deleteRange(5, 9) removes ids 5 through 9. If fromId is
		// greater than toId, nothing matches.
		String sql = String.format("delete from %s where %s >= %d and %s <= %d",
				TABLE_NAME, RECORD_ID, fromId, RECORD_ID, toId);
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != db) {
				db.endTransaction();
				db.close();
			}
		}
	}

	@SuppressLint("DefaultLocale")
	public final synchronized List<StatRecord> queryStats() {
		List<StatRecord> list = new ArrayList<StatRecord>();
		// Offset 0 and length 200 select the 200 lowest ids; with 450 rows queued, the oldest 200
		// come back and the other 250 wait for later runs.
		int offset = 0;
		int len = 200;
		String sql = String.format(
				"select * from %s order by %s asc limit %d, %d",
				TABLE_NAME, RECORD_ID, offset, len);
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = this.getWritableDatabase();
			c = db.rawQuery(sql, null);
			while (c != null && c.moveToNext()) {
				StatRecord rec = new StatRecord(this);
				// Indexes follow onCreate's column order: id, content, timestamp.
				rec.recordId = c.getInt(0);
				rec.content = c.getString(1);
				rec.timestamp = c.getString(2);
				list.add(rec);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (c != null)
					c.close();
				if (null != db)
					db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public final void close() {
		super.close();
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String sql = String.format("create table if not exists %s ", TABLE_NAME)
				+ "( " + RECORD_ID
				+ " integer primary key autoincrement, "
				+ RECORD_CONTENT
				+ " text, "
				+ RECORD_TIMESTAMP
				+ " text  " + ") ";
		db.execSQL(sql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Any version change drops every queued stat.
		db.execSQL(String.format("drop table if exists %s", TABLE_NAME));
		this.onCreate(db);
	}

}
