/*
 * Stand-in for the Sprinkles ORM (not served by Maven Central): queries that read rows into
 * models. Like the library, the arguments are written into the SQL in place of each '?',
 * strings escaped as SQL literals.
 */
package se.emilsjolander.sprinkles;

import android.database.DatabaseUtils;

public final class Query {

    private Query() {
    }

    static String insertArgs(String sql, Object[] args) {
        if (args == null || args.length == 0) {
            return sql;
        }
        StringBuilder sb = new StringBuilder();
        int a = 0;
        for (int i = 0; i < sql.length(); i++) {
            char ch = sql.charAt(i);
            if (ch == '?' && a < args.length) {
                Object v = args[a++];
                if (v == null) {
                    sb.append("NULL");
                } else if (v instanceof Number) {
                    sb.append(v);
                } else if (v instanceof Boolean) {
                    sb.append(((Boolean) v) ? 1 : 0);
                } else {
                    sb.append(DatabaseUtils.sqlEscapeString(v.toString()));
                }
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    public static <T extends Model> OneQuery<T> one(Class<T> cls, String sql, Object... args) {
        return new OneQuery<T>(cls, insertArgs(sql, args));
    }

    public static <T extends Model> ManyQuery<T> many(Class<T> cls, String sql, Object... args) {
        return new ManyQuery<T>(cls, insertArgs(sql, args));
    }

    public static <T extends Model> ManyQuery<T> all(Class<T> cls) {
        return new ManyQuery<T>(cls, "SELECT * FROM " + ModelInfo.of(cls).table);
    }

    public static final class OneQuery<T extends Model> {
        private final Class<T> cls;
        private final String sql;

        OneQuery(Class<T> cls, String sql) {
            this.cls = cls;
            this.sql = sql;
        }

        /** The first row, or null. */
        public T get() {
            CursorList<T> list = new ManyQuery<T>(cls, sql).get();
            try {
                return list.size() > 0 ? list.get(0) : null;
            } finally {
                list.close();
            }
        }
    }

    public static final class ManyQuery<T extends Model> {
        private final Class<T> cls;
        private final String sql;

        ManyQuery(Class<T> cls, String sql) {
            this.cls = cls;
            this.sql = sql;
        }

        public CursorList<T> get() {
            return new CursorList<T>(Sprinkles.getDatabase().rawQuery(sql, null), cls);
        }
    }
}
