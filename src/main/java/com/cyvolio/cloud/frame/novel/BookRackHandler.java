/*
 * Applies a posted book list in two passes. First it updates the adapter's rows for books still on
 * the shelf. Then it copies the fresh chapter and time onto the shelf manager's own Book objects,
 * saving each with updateBook. Finally it writes them out with a single flush.
 */
package com.cyvolio.cloud.frame.novel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.reader.Book;
import com.cyvolio.cloud.reader.BookshelfManager;

import java.util.List;

/** On the shelf screen's thread: the service's newer book details go on the shelf and its rows. */
final class BookRackHandler extends Handler {
    private final NovelDisplayBookRackActivity activity;

    BookRackHandler(NovelDisplayBookRackActivity activity) {
        // Bound to the main looper, so the adapter and its views are changed on the UI thread
        // whatever thread builds the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // Messages with any other what, or arriving while the activity is finishing, are ignored.
        if (msg.what != BookListCallback.MSG_BOOKS_UPDATED || activity.isFinishing()) {
            return;
        }
        BookshelfManager shelf = BookshelfManager.getInstance();
        for (Book fresh : (List<Book>) msg.obj) {
            // Books that are not on the shelf now are left out of the rows.
            if (shelf.isOnShelf(fresh.id)) {
                activity.adapter.updateBook(fresh);
            }
        }
        for (Book book : shelf.getBooks()) {
            for (Book fresh : (List<Book>) msg.obj) {
                if (book.id.equals(fresh.id)) {
                    book.latestChapter = fresh.latestChapter;
                    book.updateTime = fresh.updateTime;
                    shelf.updateBook(book);
                }
            }
        }
        // Called once after both passes, even when no id matched.
        shelf.flush();
    }
}
