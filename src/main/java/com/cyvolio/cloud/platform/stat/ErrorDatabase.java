/*
 * Persists pending error reports in one SQLite table, one row per report holding the upload url, a
 * header string, the path of a file with the report body and a local insert time. init must run
 * before getInstance returns anything but null, and it creates the helper once per process.
 * insertError adds a row, queryErrors returns at most the oldest row, and deleteError removes a
 * row by id once it has been uploaded. All three are synchronized on the instance and open and
 * close the database themselves.
 */
package com.cyvolio.cloud.platform.stat;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 异常上报与监控
 * */

public final class ErrorDatabase extends SQLiteOpenHelper {
	private Context context;
	/**
	 * Assigned only by init; null until then.
	 */
	private static ErrorDatabase instance;

	private ErrorDatabase(Context context, String name) {
		super(context, name, null, 1);
		this.context = context;
	}

	public static ErrorDatabase getInstance() {
		return instance;
	}

	public static void init(Context context) {
		// Later calls keep the first helper and ignore their context.
		if (instance == null) {
			instance = new ErrorDatabase(context, "StatErrorDB");
		}
	}

	private static final String TABLE_NAME = "statError";
	private static final String RECORD_ID = "id"; // 序号（主键）
	private static final String RECORD_URL = "url"; // 上报url
	private static final String RECORD_HEADER = "header"; //包头
	private static final String RECORD_DATA_FILE_PATH = "contentFilePath"; // 上报的内容所在的文件路径
	private static final String RECORD_TIMESTAMP = "timestamp"; // 本地时间戳

	/**
	 * Returns the new row id, or -1 when opening the database or the insert throws;
	 * SQLiteDatabase.insert itself also returns -1 on error.
	 */
	public final synchronized long insertError (String url, String header, String contentFilePath) {
		long nId = -1;
		// Stored as text in yyyy-MM-dd HH:mm:ss form, in the device's default time zone, to the
		// second.
		String strCurTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(RECORD_URL, url);
			values.put(RECORD_HEADER, header);
			values.put(RECORD_DATA_FILE_PATH, contentFilePath);
			values.put(RECORD_TIMESTAMP, strCurTime);
			nId = db.insert(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			nId = -1;
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; after an
			// exception the insert is rolled back.
			if (null != db)  {
				try {
					db.endTransaction();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return nId;
	}

	@SuppressLint("DefaultLocale")
	public final synchronized void deleteError(int recordId) {

		// recordId is formatted with %d, so it enters the SQL as a plain integer; an id with no
		// row deletes nothing.
		String sql = String.format("delete from %s where %s = %d",
				TABLE_NAME, RECORD_ID, recordId);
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
				try {
					db.endTransaction();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	public final synchronized List<ErrorRecord> queryErrors() {
		List<ErrorRecord> list = new ArrayList<ErrorRecord>();
		// Ascending id with limit 0, 1 returns only the oldest pending report, so reports go out
		// one at a time in insertion order; the list holds zero or one element.
		String sql = String.format(
				"select * from %s order by %s asc limit 0, 1",
				TABLE_NAME, RECORD_ID);
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = this.getWritableDatabase();
			c = db.rawQuery(sql, null);
			if(c != null && c.moveToNext()) {
				ErrorRecord rec = new ErrorRecord(this);
				// Column indexes follow the column order in onCreate: id, url, header,
				// contentFilePath, timestamp.
				rec.recordId = c.getInt(0);
				rec.url = c.getString(1);
				rec.header = c.getString(2);
				rec.contentFilePath = c.getString(3);
				rec.timestamp = c.getString(4);
				list.add(rec);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (c != null) {
					c.close();
				}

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
				+ "( "
				+ RECORD_ID
				+ " integer primary key autoincrement, "
				+ RECORD_URL
				+ " text, "
				+ RECORD_HEADER
				+ " text, "
				+ RECORD_DATA_FILE_PATH
				+ " text, "
				+ RECORD_TIMESTAMP
				+ " text  " + ") ";
		db.execSQL(sql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Any version change drops every pending report and recreates an empty table.
		db.execSQL(String.format("drop table if exists %s", TABLE_NAME));
		this.onCreate(db);
	}

}
