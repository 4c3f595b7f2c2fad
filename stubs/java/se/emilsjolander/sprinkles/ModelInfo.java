/* Stand-in for the Sprinkles ORM (not served by Maven Central): a model class's table and columns. */
package se.emilsjolander.sprinkles;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.CascadeDelete;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.ForeignKey;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

final class ModelInfo {

    private static final Map<Class<?>, ModelInfo> CACHE = new HashMap<Class<?>, ModelInfo>();

    final String table;
    final List<Field> columns = new ArrayList<Field>();
    final List<Field> keys = new ArrayList<Field>();
    Field autoIncrement;

    private ModelInfo(Class<?> cls) {
        Table t = cls.getAnnotation(Table.class);
        if (t == null) {
            throw new IllegalArgumentException(cls + " has no @Table");
        }
        table = t.value();
        for (Class<?> c = cls; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getAnnotation(Column.class) == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                columns.add(f);
                if (f.getAnnotation(AutoIncrementPrimaryKey.class) != null) {
                    autoIncrement = f;
                    keys.add(f);
                } else if (f.getAnnotation(PrimaryKey.class) != null) {
                    keys.add(f);
                }
            }
        }
    }

    static synchronized ModelInfo of(Class<?> cls) {
        ModelInfo info = CACHE.get(cls);
        if (info == null) {
            info = new ModelInfo(cls);
            CACHE.put(cls, info);
        }
        return info;
    }

    static String column(Field f) {
        return f.getAnnotation(Column.class).value();
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == short.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append('(');
        List<String> fks = new ArrayList<String>();
        for (int i = 0; i < columns.size(); i++) {
            Field f = columns.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(column(f)).append(' ').append(sqlType(f.getType()));
            if (f == autoIncrement) {
                sb.append(" PRIMARY KEY AUTOINCREMENT");
            }
            ForeignKey fk = f.getAnnotation(ForeignKey.class);
            if (fk != null) {
                fks.add("FOREIGN KEY(" + column(f) + ") REFERENCES " + fk.value()
                        + (f.getAnnotation(CascadeDelete.class) != null ? " ON DELETE CASCADE" : ""));
            }
        }
        if (autoIncrement == null && !keys.isEmpty()) {
            sb.append(", PRIMARY KEY(");
            for (int i = 0; i < keys.size(); i++) {
                sb.append(i > 0 ? ", " : "").append(column(keys.get(i)));
            }
            sb.append(')');
        }
        for (String fk : fks) {
            sb.append(", ").append(fk);
        }
        return sb.append(')').toString();
    }

    ContentValues values(Object model, boolean withAutoIncrement) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns) {
                if (f == autoIncrement && !withAutoIncrement) {
                    continue;
                }
                Object v = f.get(model);
                String c = column(f);
                if (v == null) {
                    cv.putNull(c);
                } else if (v instanceof Boolean) {
                    cv.put(c, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Integer || v instanceof Short) {
                    cv.put(c, ((Number) v).intValue());
                } else if (v instanceof Long) {
                    cv.put(c, (Long) v);
                } else if (v instanceof Float || v instanceof Double) {
                    cv.put(c, ((Number) v).doubleValue());
                } else if (v instanceof byte[]) {
                    cv.put(c, (byte[]) v);
                } else {
                    cv.put(c, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    <T> T fromCursor(Class<T> cls, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = ctor.newInstance();
            for (Field f : columns) {
                int i = cursor.getColumnIndex(column(f));
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                // A field of any other type is left at its default in this stub, even though
                // values() stores it as text; the library instead reads and writes such a field
                // through a type serializer registered for its class.
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) {
                    f.set(model, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(model, cursor.getLong(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(model, cursor.getInt(i) != 0);
                } else if (t == short.class) {
                    f.set(model, cursor.getShort(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(model, cursor.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(model, cursor.getDouble(i));
                } else if (t == byte[].class) {
                    f.set(model, cursor.getBlob(i));
                } else if (t == String.class) {
                    f.set(model, cursor.getString(i));
                }
            }
            return model;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + cls, e);
        }
    }

    String whereKeys(Object model, List<String> args) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Field f : keys) {
                sb.append(sb.length() > 0 ? " AND " : "").append(column(f)).append("=?");
                args.add(String.valueOf(f.get(model)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
