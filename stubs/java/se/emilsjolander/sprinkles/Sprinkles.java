/*
 * Stand-in for the Sprinkles ORM (not served by Maven Central), over Android's SQLite: one
 * database per process; migrations create the models' tables.
 */
package se.emilsjolander.sprinkles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class Sprinkles {

    private static Sprinkles instance;

    private final Context context;
    private final String name;
    private final int initialVersion;
    private final List<Migration> migrations = new ArrayList<Migration>();
    private SQLiteOpenHelper helper;

    private Sprinkles(Context context, String name, int initialVersion) {
        this.context = context.getApplicationContext();
        this.name = name;
        this.initialVersion = initialVersion;
    }

    public static synchronized Sprinkles init(Context context, String name, int initialVersion) {
        if (instance != null && instance.helper != null) {
            instance.helper.close();
        }
        instance = new Sprinkles(context, name, initialVersion);
        return instance;
    }

    public static synchronized Sprinkles getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Sprinkles.init was not called");
        }
        return instance;
    }

    /** Migration n takes the database to version initialVersion + n + 1. */
    public void addMigration(Migration migration) {
        migrations.add(migration);
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        Sprinkles s = getInstance();
        if (s.helper == null) {
            s.helper = new SQLiteOpenHelper(s.context, s.name, null,
                    s.initialVersion + Math.max(1, s.migrations.size())) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Migration m : s().migrations) {
                        m.execute(db);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    int from = Math.max(0, oldVersion - s().initialVersion);
                    for (int i = from; i < s().migrations.size(); i++) {
                        s().migrations.get(i).execute(db);
                    }
                }

                private Sprinkles s() {
                    return instance;
                }
            };
        }
        return s.helper.getWritableDatabase();
    }
}
