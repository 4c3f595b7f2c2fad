/* Stand-in for the Sprinkles ORM (not served by Maven Central): models saved or deleted together. */
package se.emilsjolander.sprinkles;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;

public class ModelList<T extends Model> extends ArrayList<T> {

    public interface OnAllSavedCallback {
        void onAllSaved();
    }

    public ModelList() {
    }

    public ModelList(Collection<? extends T> items) {
        super(items);
    }

    public static <T extends Model> ModelList<T> from(CursorList<T> list) {
        return new ModelList<T>(list.asList());
    }

    /** Saves every model in one transaction; false when one failed and nothing was kept. */
    public boolean saveAll() {
        SQLiteDatabase db = Sprinkles.getDatabase();
        db.beginTransaction();
        try {
            for (T m : this) {
                if (!m.save()) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public void saveAllAsync(final OnAllSavedCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveAll();
                if (callback != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAllSaved();
                        }
                    });
                }
            }
        }).start();
    }

    public void deleteAll() {
        SQLiteDatabase db = Sprinkles.getDatabase();
        db.beginTransaction();
        try {
            for (T m : this) {
                m.delete();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
