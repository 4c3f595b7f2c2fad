/*
 * Caches recommended resources in SQLite, keyed by the text resid. saveResources writes a batch of
 * entries with replace inside one transaction. getRecommended reads back only rows whose isread
 * column is 1, highest faketime first, and rebuilds each row as a ResourceEntry whose type comes
 * from restype. Both paths run through synchronized methods of the one instance and close the
 * database before returning. Only SQLiteException is caught; other runtime exceptions reach the
 * caller.
 */
package com.cyvolio.cloud.resourcegroup.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.resourcegroup.data.ResourceEntry;
import com.cyvolio.cloud.resourcegroup.RecommendedResource;

import java.util.ArrayList;
import java.util.List;

// SQLite存储，推荐资源的缓存
public class RecommendedResourceDb extends SQLiteOpenHelper {
    /**
     * Created inside the synchronized getInstance, so concurrent first calls still build only one
     * instance.
     */
    private static RecommendedResourceDb instance = null;
    private static final String tag = RecommendedResourceDb.class.getSimpleName();

    private RecommendedResourceDb() {
        // Uses the application object as the context and the fixed file name dp_recommendedres.db.
        this(BrothersApplication.getInstance(), "dp_recommendedres.db");
    }

    private RecommendedResourceDb(Context context, String name) {
        // Schema version 5. Opening a file at any other version runs onUpgrade or onDowngrade, and
        // both of them drop the table.
        super(context, name, null, 5);
    }

    public static synchronized RecommendedResourceDb getInstance() {
        if (instance == null) {
            instance = new RecommendedResourceDb();
        }
        return instance;
    }

    /**
     * Queries rec_resources with the given filter and order, and builds one ResourceEntry per row.
     * restype becomes the entry type, and the other nine columns feed the RecommendedResource. It
     * returns an empty list when nothing matches, and it keeps the rows gathered before a
     * SQLiteException. The cursor and database are closed on every path.
     */
    private synchronized List<ResourceEntry> queryResources(String selection, String[] selectionArgs, String orderBy) {
        List<ResourceEntry> list = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            cursor = database.query("rec_resources", new String[]{"resid", "restype", "faketime", "isread", "title", "imageurl", "detailurl", "rating", "firstline", "secondline"}, selection, selectionArgs, null, null, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                int resIdIndex = cursor.getColumnIndexOrThrow("resid");
                int resTypeIndex = cursor.getColumnIndexOrThrow("restype");
                int fakeTimeIndex = cursor.getColumnIndexOrThrow("faketime");
                int isReadIndex = cursor.getColumnIndexOrThrow("isread");
                int titleIndex = cursor.getColumnIndexOrThrow("title");
                int imageUrlIndex = cursor.getColumnIndexOrThrow("imageurl");
                int detailUrlIndex = cursor.getColumnIndexOrThrow("detailurl");
                int ratingIndex = cursor.getColumnIndexOrThrow("rating");
                int firstLineIndex = cursor.getColumnIndexOrThrow("firstline");
                int secondLineIndex = cursor.getColumnIndexOrThrow("secondline");
                do {
                    String title = cursor.getString(titleIndex);
                    // isread is turned back into a boolean with > 0, which matches the 1 or 0 that
                    // saveResources writes.
                    ResourceEntry resourceEntry = new ResourceEntry(cursor.getInt(resTypeIndex), new RecommendedResource(cursor.getString(resIdIndex),
                            title, cursor.getLong(fakeTimeIndex), cursor.getInt(isReadIndex) > 0,
                            cursor.getString(imageUrlIndex), cursor.getString(detailUrlIndex), cursor.getFloat(ratingIndex), cursor.getString(firstLineIndex), cursor.getString(secondLineIndex)));
                    list.add(resourceEntry);
                    String str = tag;
                    new StringBuilder("query add:").append(title);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            String str = tag;
            e.getMessage();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return list;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase database) {
        // resid is the primary key, so saving a resource whose resid already exists replaces that
        // row. isread defaults to 1 when a row is inserted without it. title, imageurl and
        // detailurl may not be null.
        database.execSQL("create table if not exists rec_resources (resid text primary key not null, restype integer default 0, faketime Integer default 0, isread integer default 1, title text not null, imageurl text not null, detailurl text not null, rating float, firstline text, secondline text);");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("drop table if exists rec_resources");
        onCreate(database);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("drop table if exists rec_resources");
        onCreate(database);
    }

    /**
     * Writes every entry in one transaction; a null or empty list returns without touching the
     * database. Each payload must be a RecommendedResource, and the entry's own type is stored in
     * restype.
     */
    public final synchronized void saveResources(List<ResourceEntry> list) {
        SQLiteDatabase database = null;
        if (list != null && list.size() > 0) {
            try {
                database = getWritableDatabase();
                database.beginTransaction();
                for (ResourceEntry resourceEntry : list) {
                    RecommendedResource recommendedResource = (RecommendedResource) resourceEntry.payload;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("resid", recommendedResource.resId);
                    contentValues.put("restype", Integer.valueOf(resourceEntry.type));
                    contentValues.put("faketime", Long.valueOf(recommendedResource.fakeTime));
                    contentValues.put("isread", Integer.valueOf(recommendedResource.isRead ? 1 : 0));
                    contentValues.put("title", recommendedResource.title);
                    contentValues.put("imageurl", recommendedResource.imageUrl);
                    contentValues.put("detailurl", recommendedResource.detailUrl);
                    contentValues.put("rating", Float.valueOf(recommendedResource.rating));
                    contentValues.put("firstline", recommendedResource.firstLine);
                    contentValues.put("secondline", recommendedResource.secondLine);
                    // replace returns the row ID, or returns -1 without throwing when SQLite
                    // rejects the row, for example a null title against the not-null column. That
                    // row is skipped and the rest of the batch still commits.
                    long replace = database.replace("rec_resources", null, contentValues);
                    String str = tag;
                    new StringBuilder("replace r:").append(replace).append(recommendedResource.title);
                }
                database.setTransactionSuccessful();
            } catch (SQLiteException e) {
                String str2 = tag;
                e.getMessage();
            } finally {
                if (database != null && database.isOpen()) {
                    // endTransaction commits only if setTransactionSuccessful was reached. A
                    // SQLiteException or any other exception thrown in the loop rolls back the
                    // whole batch.
                    database.endTransaction();
                    database.close();
                }
            }
        }
    }

    /**
     * Only rows with isread 1 are returned, so resources saved with isRead false stay in the table
     * but are not listed. Results are ordered by faketime, highest first: 300, 100 and 200 come
     * back as 300, 200, 100.
     */
    public final List<ResourceEntry> getRecommended() {
        String str = tag;
        return queryResources(" isread=? ", new String[]{String.valueOf(1)}, " faketime desc ");
    }
}
