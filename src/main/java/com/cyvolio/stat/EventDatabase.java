/*
 * Stores events in one SQLite table, named after the database file, whose rows hold a text key
 * (a), a text value (b) and an integer code (c) derived from a timestamp through StatUtils.toDays.
 * Before each insert, if the file is over the size cap from StatConfig, insert drops one row.
 * update, getValue, isEmptyAt and findRecord then match rows by key and that code. Most public
 * methods open their own handle and close it in finally, so calls do not hold a connection between
 * them. The ReentrantLock is only reachable through lock and unlock, for callers to bracket
 * multi-step work.
 */
package com.cyvolio.stat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

final class EventDatabase extends SQLiteOpenHelper {

    /**
     * Serves both as the database file name and as the table name.
     */
    private final String tableName;
    private final String createSql;
    private final Context context;
    private final ReentrantLock lock = new ReentrantLock();

    public EventDatabase(Context context, String name) {
        super(context, name, null, 1);
        this.context = context;
        this.tableName = name;
        // Schema with columns a TEXT, b TEXT, c INTEGER; rows are also addressed by SQLite's
        // implicit rowId.
        this.createSql = "CREATE TABLE " + tableName + " (" + "a" + " TEXT, " + "b" + " TEXT, " + "c" + " INTEGER);";
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * Reads the file size through FileInputStream.available(); any failure yields 0, which keeps
     * insert from trimming.
     */
    private static final int getFileSize(SQLiteDatabase mDb) {
        int size = 0;
        try {
            FileInputStream channel = new FileInputStream(new File(mDb.getPath()));
            size = channel.available();
            channel.close();
        } catch (Exception e) {
            size = 0;
        }
        return size;
    }


    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (Log.isLoggable("stat.NEventDatabase", Log.INFO)) {
            StringBuilder msg = new StringBuilder();
            msg.append("onUpgrade from ").append(oldVersion).append("").append(newVersion).append(".");
        }
        // An upgrade discards all stored rows: the table is dropped and then recreated empty.
        db.execSQL(new StringBuilder().append("DROP TABLE if exists ").append(this.tableName).toString());
        onCreate(db);
    }

    private static final String   columns[]          = new String[]{"a", "b", "c"};

    public final boolean insert(String category, String value, long ts) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            int dbSize = getFileSize(db);
            final long maxDbSize = StatConfig.getMaxDiskSize();
            StringBuilder msg = new StringBuilder();
            msg.append("Current db file is ").append(db.getPath()).append(" and its size is ").append(dbSize).append(" and its max size is ").append(maxDbSize).append(".");
            // Only one row is removed per insert, so a file far above the cap is not brought under
            // it in a single call.
            if (dbSize > maxDbSize) {
                Long earliestRecordId = getFirstRowId();
                if (earliestRecordId != null) {
                    msg = new StringBuilder();
                    msg.append("The record with rowId = ").append(earliestRecordId).append(" will be deleted.");
                    SQLiteDatabase deleteDb = null;
                    try {
                        deleteDb = getWritableDatabase();
                        // Deletion failures are swallowed and the insert still proceeds.
                        deleteDb.delete(tableName, "rowId=?", new String[]{String.valueOf(earliestRecordId)});
                    } catch (Exception e) {
                        // ignored intentionally
                    } finally {
                        if (deleteDb != null) {
                            deleteDb.close();
                        }
                    }
                }
                db = getWritableDatabase(); // the helpers above closed the shared handle
            }
            // Column c stores the StatUtils.toDays form of ts, so update and getValue must pass a
            // ts that maps to the same code to find this row.
            long code = StatUtils.toDays(ts);
            ContentValues insertValues = new ContentValues();
            insertValues.put("a", category);
            insertValues.put("b", value);
            insertValues.put("c", code);
            // SQLiteDatabase.insert returns -1 on failure, so success means a non-negative row id;
            // any exception also yields false.
            return db.insert(this.tableName, null, insertValues) >= 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the rowId of the first row the unordered LIMIT 1 query yields, or null when the
     * table is empty or the query fails.
     */
    private Long getFirstRowId() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.query(this.tableName, new String[]{"rowId"}, null, null, null, null, null, "1");

            Long firstRowId = null;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                firstRowId = cursor.getLong(0);
            }
            return firstRowId;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * Rewrites column b of rows whose a equals eventId and whose c equals the code of ts. It
     * returns true only if at least one row changed, so a missing row is reported as false rather
     * than inserted.
     */
    public final boolean update(String eventId, String value, long ts) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            int dbSize = getFileSize(db);
            final long maxDbSize = StatConfig.getMaxDiskSize();
            StringBuilder msg = new StringBuilder();
            msg.append("Current db file is ").append(db.getPath()).append(" and its size is ").append(dbSize).append(" and its max size is ").append(maxDbSize).append(".");
            final long stamp = StatUtils.toDays(ts);
            ContentValues updateValues = new ContentValues();
            updateValues.put("b", value);
            return db.update(this.tableName, updateValues, "a=? and c=?", new String[]{eventId, String.valueOf(stamp)}) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Checks the code for ts minus 24 h (86,400,000 ms) and returns true when no row with a
     * non-empty b carries that code. Unlike the other readers it has no catch, so database errors
     * propagate to the caller.
     */
    public final boolean isEmptyAt(long ts) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            final long back = ts - 1000L * 3600L * 24L; // 向前推24小时
            long code = StatUtils.toDays(back);
            db = getReadableDatabase();
            // LIMIT 1 suffices because only the presence of a row matters.
            cursor = db.query(tableName, null, "b" + "<>''" + " and " + "c" + "=" + code, null, null, null, null, "1");
            return cursor.getCount() == 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns column b of the first row matching name and the code of ts, or null when none match;
     * query errors are not caught.
     */
    public final String getValue(String name, long ts) {
        String value = null;
        // The handle is opened before the try, so a failure here propagates as well.
        SQLiteDatabase db = getReadableDatabase();
        long code = StatUtils.toDays(ts);
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[]{"b"}, "a=? and c=?", new String[]{name, String.valueOf(code)}, null, null, null);
            if (cursor.getCount() <= 0) {
                return value;
            }
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uses the same 24-hour look-back and filter as isEmptyAt, but returns the matching row
     * wrapped in a DumpResult. It returns null when there is no such row or the query fails.
     */
    public final DumpResult findRecord(long start) {
        int count = 0;
        SQLiteDatabase db = null;
        final long back = start - 1000L * 3600L * 24L; // 向前推24小时
        long code = StatUtils.toDays(back);
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // Because of LIMIT 1 the loop runs at most once, so count ends as 0 or 1.
            cursor = db.query(tableName, columns, "b" + "<>''" + " and " + "c" + "=" + code, null, null, null, null, "1");
            EventRecord record = null;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Index 2 is column c, so the record's time holds the stored code, not the
                    // original milliseconds.
                    long ts = cursor.getLong(2);
                    String eventId = cursor.getString(0);
                    String value = cursor.getString(1);
                    record = new EventRecord(this, ts, eventId, value);
                    count++;
                } while (cursor.moveToNext());
            }
            StringBuilder msg = new StringBuilder();
            msg.append("There are ").append(count).append(" records are dumped out.");
            return record == null ? null : new DumpResult(this, record);
        } catch (Exception e) {

            return null;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Deletes rows whose rowId is in ids, which are joined with commas into an IN clause; any
     * failure is silently ignored.
     */
    public final void deleteRecords(List<Long> ids) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.delete(tableName, "rowId in (" + StatUtils.join(ids, ",") + ")", null);
        } catch (Exception e) {

        } finally {

            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Callers must pair each lock with an unlock on the same thread; ReentrantLock throws
     * IllegalMonitorStateException when a thread that does not hold it calls unlock.
     */
    public final void lock() {
        lock.lock();
    }

    public final void unlock() {
        lock.unlock();
    }
}
