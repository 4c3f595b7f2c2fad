/*
 * Thin helpers over Sprinkles: load all rows of a model class, load rows chosen by SQL, and delete
 * all rows or a given list. Queries return plain Lists.
 */
package com.cyvolio.video.support.util;

import java.util.List;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.Query;

/**
 * Shortcuts over the Sprinkles models.
 */
public final class DbUtil {

    private DbUtil() {
    }

    public static <T extends Model> List<T> queryAll(Class<T> cls) {
        return Query.all(cls).get().asList();
    }

    /** The rows the SQL selects; each '?' takes the next argument. */
    public static <T extends Model> List<T> query(Class<T> cls, String sql, Object... args) {
        // A single empty-string argument with no '?' in the SQL is dropped, so query(cls, sql, "")
        // runs with no arguments.
        if (args.length == 1 && "".equals(args[0]) && sql.indexOf('?') < 0) {
            args = new Object[0];
        }
        return Query.many(cls, sql, args).get().asList();
    }

    public static <T extends Model> void deleteAll(Class<T> cls) {
        // Loads every row first, then deletes them through the model list.
        ModelList.from(Query.all(cls).get()).deleteAll();
    }

    public static <T extends Model> void deleteList(List<T> list) {
        new ModelList<T>(list).deleteAll();
    }
}
