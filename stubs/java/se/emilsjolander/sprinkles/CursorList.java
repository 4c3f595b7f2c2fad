/* Stand-in for the Sprinkles ORM (not served by Maven Central): rows of a query, read on demand. */
package se.emilsjolander.sprinkles;

import android.database.Cursor;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;

public final class CursorList<T extends Model> implements Iterable<T>, Closeable {

    private final Cursor cursor;
    private final Class<T> cls;

    CursorList(Cursor cursor, Class<T> cls) {
        this.cursor = cursor;
        this.cls = cls;
    }

    public int size() {
        return cursor.getCount();
    }

    public T get(int position) {
        cursor.moveToPosition(position);
        return ModelInfo.of(cls).fromCursor(cls, cursor);
    }

    /** All rows; the cursor is closed. */
    public ArrayList<T> asList() {
        ArrayList<T> list = new ArrayList<T>();
        for (int i = 0; i < size(); i++) {
            list.add(get(i));
        }
        close();
        return list;
    }

    @Override
    public void close() {
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int pos;

            @Override
            public boolean hasNext() {
                return !cursor.isClosed() && pos < size();
            }

            @Override
            public T next() {
                return get(pos++);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
