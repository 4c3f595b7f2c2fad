/*
 * Stand-in for the Sprinkles ORM (not served by Maven Central): a row of the table named by the
 * class's @Table; its @Column fields are the columns.
 */
package se.emilsjolander.sprinkles;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    /** False stops a save. */
    public boolean isValid() {
        return true;
    }

    protected void beforeCreate() {
    }

    protected void beforeSave() {
    }

    protected void afterSave() {
    }

    protected void afterDelete() {
    }

    public boolean exists() {
        ModelInfo info = ModelInfo.of(getClass());
        if (info.keys.isEmpty()) {
            return false;
        }
        List<String> args = new ArrayList<String>();
        String where = info.whereKeys(this, args);
        Cursor c = Sprinkles.getDatabase().query(info.table, null, where,
                args.toArray(new String[0]), null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Inserts the row, or updates it when a row with its key exists. */
    public boolean save() {
        if (!isValid()) {
            return false;
        }
        ModelInfo info = ModelInfo.of(getClass());
        SQLiteDatabase db = Sprinkles.getDatabase();
        boolean exists = exists();
        if (!exists) {
            beforeCreate();
        }
        beforeSave();
        if (exists) {
            List<String> args = new ArrayList<String>();
            String where = info.whereKeys(this, args);
            db.update(info.table, info.values(this, true), where, args.toArray(new String[0]));
        } else {
            ContentValues cv = info.values(this, false);
            long id = db.insertOrThrow(info.table, null, cv);
            if (info.autoIncrement != null) {
                try {
                    Class<?> t = info.autoIncrement.getType();
                    info.autoIncrement.set(this, t == int.class || t == Integer.class
                            ? Integer.valueOf((int) id) : Long.valueOf(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        afterSave();
        return true;
    }

    /** Saves on a background thread. */
    public void saveAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                save();
            }
        }).start();
    }

    public void delete() {
        ModelInfo info = ModelInfo.of(getClass());
        List<String> args = new ArrayList<String>();
        String where = info.whereKeys(this, args);
        Sprinkles.getDatabase().delete(info.table, where.length() == 0 ? null : where,
                args.toArray(new String[0]));
        afterDelete();
    }
}
