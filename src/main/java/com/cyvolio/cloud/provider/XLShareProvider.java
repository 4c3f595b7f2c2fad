/*
 * Exposes two playback-history tables and a settings table through a ContentProvider, with one
 * UriMatcher mapping each path to a table name. Each delete, insert, query and update opens the
 * database through the shared DatabaseHelper, resolves the URI to a table and runs the operation.
 * For writes, observers of the URI are notified only when a row changed. The helper creates the
 * tables on first open; on a version change it rebuilds the history tables and moves old setting
 * rows into PreferenceHelper.
 */
package com.cyvolio.cloud.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.Logger;

public class XLShareProvider extends ContentProvider {

  /**
   * Any URI whose authority or path is not registered below matches NO_MATCH. That falls to the
   * default branch of each operation, which throws IllegalArgumentException.
   */
  private static final UriMatcher URI_MATCHER;

  public static final int SETTING_PROPERTY = 104;// 设置项目属性

  public static final int PLAY_RECORD = 810;

  public static final int LOCAL_PLAY_RECORD = 812;

  private DatabaseHelper dbHelper;

  static {
    URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    URI_MATCHER.addURI("com.cyvolio.cloud.provider", "normal_setting_property", SETTING_PROPERTY);
    URI_MATCHER.addURI("com.cyvolio.cloud.provider", "normal_local_play_record", LOCAL_PLAY_RECORD);
    URI_MATCHER.addURI("com.cyvolio.cloud.provider", "normal_play_record", PLAY_RECORD);
  }

  private static class DatabaseHelper extends SQLiteOpenHelper {
	
	Logger logger=new Logger(XLShareProvider.class);

    private Context context;

    private DatabaseHelper(Context context) {
      // With version 6, opening a database made with a lower version runs onUpgrade instead of
      // onCreate.
      super(context, "xlshare.db", null, 6);
      this.context = context;
      logger.log("DataBase Version:6");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      logger.log("[DatabaseHelper] onCreate"); 
      
      createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
      // 本地播放记录表 _id vedio_name play_time length
      db.execSQL("CREATE TABLE local_play_record (_id INTEGER PRIMARY KEY, vedio_name TEXT NOT NULL, play_time INTEGER, length INTEGER);");

      // 播放记录表
      db.execSQL("CREATE TABLE play_record (_id TEXT PRIMARY KEY, vedio_name TEXT NOT NULL, vedio_length INTEGER, play_time INTEGER, vedio_lxid INTEGER );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

      // Both history tables are dropped with their rows and rebuilt empty, whatever oldVersion
      // was.
      db.execSQL("DROP TABLE IF EXISTS local_play_record");
      db.execSQL("DROP TABLE IF EXISTS play_record");

      createTables(db);

      // 将setting_property表中的偏好设置迁移出来
      migrateSettings(db);
    }

    /**
     * Copies recognised rows of setting_property into PreferenceHelper, then drops the table. If
     * the query gives no rows, the table is dropped and nothing is copied.
     */
    private void migrateSettings(SQLiteDatabase db) {
      PreferenceHelper settings = PreferenceHelper.getInstance(context);

      SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
      qb.setTables("setting_property");

      String orderBy = null;
      Cursor c = qb.query(db, null, null, null, null, null, orderBy);
      if (c == null || !c.moveToFirst()) {
        if (c != null) {
          c.close();
          db.execSQL("DROP TABLE IF EXISTS setting_property");
        }
        return;
      }

      int typeIndex = c.getColumnIndex("type");
      int valueIndex = c.getColumnIndex("value");

      do {
        String type = c.getString(typeIndex);
        String value = c.getString(valueIndex);
        try {
          int key = Integer.parseInt(type);
          // A stored value of 0 maps to true. For example, type "2" with value "0" writes
          // only_wifi_down = true, and value "1" writes false. Types other than 0, 2 and 4 are
          // read but ignored.
          boolean isOpen = Integer.parseInt(value) == 0;
          switch (key) {
            case 0:
              settings.putBoolean("download_sound", isOpen);
              break;
            case 2:
              settings.putBoolean("only_wifi_down", isOpen);
              break;
            case 4:
              settings.putBoolean("get_site_suggestion", isOpen);
              break;
          }
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      } while (c.moveToNext());

      db.execSQL("DROP TABLE IF EXISTS setting_property");

      if (c != null) {
        c.close();
      }
    }
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int count = 0;

    SQLiteDatabase db;
    try {
      // If the database cannot be opened, 0 is returned as the deleted count instead of an
      // exception.
      db = dbHelper.getWritableDatabase();
    } catch (Exception e) {
      return count;
    }

    String tableName = null;
    switch (URI_MATCHER.match(uri)) {
      case SETTING_PROPERTY:
        tableName = "setting_property";
        break;
      case PLAY_RECORD:
        tableName = "play_record";
        break;
      case LOCAL_PLAY_RECORD:
        tableName = "local_play_record";
        break;

      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    count = db.delete(tableName, selection, selectionArgs);

    if (count > 0) {
      // Observers are told only when at least one row was removed, so a delete that matched
      // nothing stays silent.
      getContext().getContentResolver().notifyChange(uri, null);
    }
    return count;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues initialValues) {
    SQLiteDatabase db;
    try {
      db = dbHelper.getWritableDatabase();
    } catch (Exception e) {
      // If the database cannot be opened, null is returned to show that no row was stored.
      return null;
    }

    String tableName = null;
    switch (URI_MATCHER.match(uri)) {
      case SETTING_PROPERTY:
        tableName = "setting_property";
        break;
      case PLAY_RECORD:
        tableName = "play_record";
        break;
      case LOCAL_PLAY_RECORD:
        tableName = "local_play_record";
        break;
      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    ContentValues values;
    if (initialValues != null) {
      // The caller's values are copied, so the object passed in is not the one handed to SQLite.
      values = new ContentValues(initialValues);
    } else {
      values = new ContentValues();
    }

    long rowId = 0;
    // SQLiteDatabase.insert returns -1 on failure, which leads to the SQLException below. On
    // success the URI passed in is returned unchanged, without the new row id appended.
    rowId = db.insert(tableName, null, values);
    
    if (rowId > 0) {
      getContext().getContentResolver().notifyChange(uri, null);
      return uri;
    }

    throw new SQLException("Failed to insert row into " + uri);
  }

  @Override
  public boolean onCreate() {
    // Only the helper is built here; the database file is opened, created or upgraded on the first
    // getWritableDatabase call made by an operation.
    dbHelper = new DatabaseHelper(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {

    Cursor c = null;
    SQLiteDatabase db;
    try {
      db = dbHelper.getWritableDatabase();
    } catch (Exception e) {
      return c;
    }

    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    switch (URI_MATCHER.match(uri)) {
      case SETTING_PROPERTY:
        qb.setTables("setting_property");
        break;
      case PLAY_RECORD:
        qb.setTables("play_record");

        break;

      case LOCAL_PLAY_RECORD:
        qb.setTables("local_play_record");

        break;
      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    // The caller owns the returned cursor and must close it; a failed database open returns null
    // above.
    c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    return c;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    int count = 0;
    SQLiteDatabase db;
    try {
      db = dbHelper.getWritableDatabase();
    } catch (Exception e) {
      return count;
    }

    String tableName = null;
    switch (URI_MATCHER.match(uri)) {
      case SETTING_PROPERTY:
        tableName = "setting_property";
        break;
      case PLAY_RECORD:
        tableName = "play_record";
        break;
      case LOCAL_PLAY_RECORD:
        tableName = "local_play_record";
        break;
      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    // Like delete, this returns 0 without notifying when no row matched the selection.
    count = db.update(tableName, values, selection, selectionArgs);
    if (count > 0) {
      getContext().getContentResolver().notifyChange(uri, null);
    }

    return count;
  }
}
