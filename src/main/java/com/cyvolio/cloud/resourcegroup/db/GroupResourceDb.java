/*
 * Caches group resources in a single SQLite table, with one row per resourceID tagged with the
 * userId that saved it. saveResources writes a batch inside one transaction, getResourcesByUser
 * reads one user's rows back through queryResources, and deleteByUser removes them. The
 * synchronized methods share this instance's lock, so on one instance reads, writes and deletes do
 * not overlap. Each of them opens the database itself and closes it before returning. Exceptions
 * are caught inside each method and are not passed to callers.
 */
package com.cyvolio.cloud.resourcegroup.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.resourcegroup.data.ResourceEntry;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

// 群组资源列表的SQLite缓存
public final class GroupResourceDb extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static GroupResourceDb instance = null;

    private GroupResourceDb() {
        // Opens or creates dp_grouprescache.db at schema version 1 with the application context.
        // Any version mismatch goes through onUpgrade or onDowngrade, and both of them drop the
        // cached rows.
        super(BrothersApplication.appContext, "dp_grouprescache.db", null, 1);
    }

    public static GroupResourceDb getInstance() {
        if (instance == null) {
            instance = new GroupResourceDb();
        }
        return instance;
    }

    /**
     * Runs the query on group_resources with the given filter and order, and maps every row to a
     * ResourceEntry of type 3 that carries a ResourceInfo. No matching rows gives an empty list.
     * An exception, including a missing column reported by getColumnIndexOrThrow, is caught, and
     * the rows gathered before it are returned.
     */
    private synchronized List<ResourceEntry> queryResources(String selection, String[] selectionArgs, String orderBy) {
        List<ResourceEntry> list = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getReadableDatabase();
            // Selecting every column also fetches userId, but userId is used only for filtering
            // and is not copied into ResourceInfo.
            cursor = database.query("group_resources", new String[]{"*"}, selection, selectionArgs, null, null, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are looked up once, before the loop, and then reused for every
                // row.
                int resourceIdIndex = cursor.getColumnIndexOrThrow("resourceID");
                int groupIdIndex = cursor.getColumnIndexOrThrow("groupID");
                int groupNameIndex = cursor.getColumnIndexOrThrow("groupName");
                int publicerNameIndex = cursor.getColumnIndexOrThrow("publicerName");
                int publicerIdIndex = cursor.getColumnIndexOrThrow("publicerID");
                int publicTimeIndex = cursor.getColumnIndexOrThrow("publicTime");
                int resourceTitleIndex = cursor.getColumnIndexOrThrow("resourceTitle");
                int resourceModeIndex = cursor.getColumnIndexOrThrow("resourceMode");
                int fileTypeIndex = cursor.getColumnIndexOrThrow("fileType");
                int iconUrlIndex = cursor.getColumnIndexOrThrow("iconURL");
                int posterUrlIndex = cursor.getColumnIndexOrThrow("posterURL");
                int posterResolutionIndex = cursor.getColumnIndexOrThrow("posterResolution");
                int commentNumIndex = cursor.getColumnIndexOrThrow("commentNum");
                int resourceSizeIndex = cursor.getColumnIndexOrThrow("resourceSize");
                do {
                    ResourceEntry resourceEntry = new ResourceEntry();
                    ResourceInfo resourceInfo = new ResourceInfo();
                    resourceInfo.resourceId = cursor.getLong(resourceIdIndex);
                    resourceInfo.groupId = cursor.getLong(groupIdIndex);
                    resourceInfo.groupName = cursor.getString(groupNameIndex);
                    resourceInfo.publicerName = cursor.getString(publicerNameIndex);
                    resourceInfo.publicerId = cursor.getLong(publicerIdIndex);
                    resourceInfo.publicTime = cursor.getLong(publicTimeIndex);
                    resourceInfo.resourceTitle = cursor.getString(resourceTitleIndex);
                    resourceInfo.resourceMode = cursor.getInt(resourceModeIndex);
                    resourceInfo.fileType = cursor.getInt(fileTypeIndex);
                    resourceInfo.iconUrl = cursor.getString(iconUrlIndex);
                    resourceInfo.posterUrl = cursor.getString(posterUrlIndex);
                    resourceInfo.posterResolution = cursor.getString(posterResolutionIndex);
                    resourceInfo.commentNum = cursor.getInt(commentNumIndex);
                    resourceInfo.resourceSize = cursor.getLong(resourceSizeIndex);
                    resourceEntry.type = 3;
                    resourceEntry.payload = resourceInfo;
                    list.add(resourceEntry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // The cursor and the database are closed on every path, so each call reopens the
            // database through getReadableDatabase.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return list;
    }

    /**
     * Deletes every row tagged with userId inside a transaction. setTransactionSuccessful is
     * reached only if the delete did not throw, so endTransaction either commits the delete or
     * rolls it back. A user with no rows deletes nothing.
     */
    public final synchronized void deleteByUser(long userId) {
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            database.delete("group_resources", "userId=?", new String[]{String.valueOf(userId)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // endTransaction has to run before close. If getWritableDatabase failed, database is
            // still null and both steps are skipped.
            if (database != null && database.isOpen()) {
                database.endTransaction();
                database.close();
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // resourceID is the primary key, so a resource occupies one row no matter which user saved
        // it. userId is stored only so rows can be filtered and deleted by user.
        database.execSQL("create table if not exists group_resources (resourceID long primary key default 0,groupID long default 0,groupName text,publicerName text ,publicerID long default 0,resourceTitle text ,publicTime long default 0,resourceMode integer default 0,fileType integer default 0,iconURL text ,posterURL text,posterResolution text ,commentNum text ,userId long default 0 ,resourceSize long default 0 );");
    }

    @Override
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change discards the cached table and rebuilds it empty, so cached rows do
        // not survive a schema change.
        database.execSQL("drop table if exists group_resources");
        onCreate(database);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("drop table if exists group_resources");
        onCreate(database);
    }

    /**
     * Stores the ResourceInfo payload of each entry, plus the given userId, in one transaction. A
     * null or empty list returns without opening the database. If a step throws, for example on a
     * payload that is not a ResourceInfo, setTransactionSuccessful is never reached and the whole
     * batch is rolled back.
     */
    public final synchronized void saveResources(List<ResourceEntry> list, long userId) {
        SQLiteDatabase database = null;
        if (list != null && list.size() != 0) {
            try {
                database = getWritableDatabase();
                database.beginTransaction();
                for (ResourceEntry resourceEntry : list) {
                    ResourceInfo resourceInfo = (ResourceInfo) resourceEntry.payload;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("resourceID", Long.valueOf(resourceInfo.resourceId));
                    contentValues.put("groupID", Long.valueOf(resourceInfo.groupId));
                    contentValues.put("groupName", resourceInfo.groupName);
                    contentValues.put("publicerName", resourceInfo.publicerName);
                    contentValues.put("publicerID", Long.valueOf(resourceInfo.publicerId));
                    contentValues.put("resourceTitle", resourceInfo.resourceTitle);
                    contentValues.put("publicTime", Long.valueOf(resourceInfo.publicTime));
                    contentValues.put("resourceMode", Integer.valueOf(resourceInfo.resourceMode));
                    contentValues.put("fileType", Integer.valueOf(resourceInfo.fileType));
                    contentValues.put("iconURL", resourceInfo.iconUrl);
                    contentValues.put("posterURL", resourceInfo.posterUrl);
                    contentValues.put("posterResolution", resourceInfo.posterResolution);
                    contentValues.put("commentNum", Integer.valueOf(resourceInfo.commentNum));
                    contentValues.put("resourceSize", Long.valueOf(resourceInfo.resourceSize));
                    contentValues.put("userId", Long.valueOf(userId));
                    // This is replace, not insert. A row whose resourceID already exists is
                    // overwritten, including its userId.
                    database.replace("group_resources", (String) null, contentValues);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.getMessage();
            } finally {
                if (database != null && database.isOpen()) {
                    database.endTransaction();
                    database.close();
                }
            }
        }
    }

    public final List<ResourceEntry> getResourcesByUser(long userId) {
        // Results are sorted by resourceID descending rather than by publicTime: ids 5, 12 and 9
        // come back as 12, 9, 5.
        return queryResources("userId=?", new String[]{String.valueOf(userId)}, "resourceID desc");
    }
}
