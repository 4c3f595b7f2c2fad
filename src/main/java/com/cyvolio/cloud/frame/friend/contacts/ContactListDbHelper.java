/*
 * Keeps one row per user id in a SQLite table holding the time of that user's last contact upload,
 * reached through a single process-wide helper. saveContactOffUp writes the row, replacing any
 * earlier one for the same user, and getContactOffUp reads it back, giving 0 when the user has
 * none.
 */
package com.cyvolio.cloud.frame.friend.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Remembers, per user, when the phone's contacts were last uploaded to the friend service. */
public final class ContactListDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "friend_contacts.db";
    private static final String TABLE = "contact_upload";
    private static ContactListDbHelper instance;

    private ContactListDbHelper(Context context) {
        // Schema version 1; raising it makes onUpgrade run on the next open.
        super(context, DB_NAME, null, 1);
    }

    public static synchronized ContactListDbHelper getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from keeping an activity alive.
            instance = new ContactListDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id as primary key allows one row per user, which the replacing insert below relies
        // on.
        db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT PRIMARY KEY, uploaded_at INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored times are dropped and the table is rebuilt empty, so every user reads 0 until the
        // next save.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Records that the user's contacts went up at time (ms). */
    public void saveContactOffUp(String userId, long time) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("uploaded_at", time);
        // On a clash with the key, the old row is replaced: saving 1000 and then 2000 for one user
        // leaves 2000.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** When the user's contacts last went up, or 0. */
    public long getContactOffUp(String userId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"uploaded_at"}, "user_id = ?",
                new String[] {userId}, null, null, null);
        try {
            // A user with no row gets 0, the same as "never uploaded"; the finally closes the
            // cursor even if reading fails.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
