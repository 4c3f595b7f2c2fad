package com.cyvolio.cloud.reader.ui;

import com.cyvolio.cloud.reader.Book;
import com.cyvolio.cloud.reader.BookshelfManager;

/**
 * A book cached on the shelf: the reader takes the shelf's book (catalog and cached text) and opens
 * its chapter from the cache; if the shelf could not give it, the catalog is asked for as for any
 * other book.
 */
final class ShelfBookLoadListener implements BookshelfManager.OnBookLoadListener {
	final XLReaderFragment fragment;

	ShelfBookLoadListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBookLoaded(Book book) {
		if (fragment.isDestroyed) {
			return;
		}
		if (book == null || book.catalog == null) {
			BookshelfManager.getInstance().loadBook(fragment.bookId, fragment.bookListener);
			return;
		}
		if (fragment.author != null && book.author == null) {
			book.author = fragment.author;
		}
		fragment.bookInfo = book;
		fragment.jumpToChapter(BookLoadListener.startChapter(fragment, book));
	}
}
