package com.cyvolio.cloud.reader.ui;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.reader.Book;
import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.cloud.reader.ReadRecord;

/**
 * The book's catalog came from the book service: the reader opens the chapter asked for, else the
 * one its read record names, else the first. No catalog: the reader says so and shows nothing.
 */
final class BookLoadListener implements BookshelfManager.OnBookLoadListener {
	final XLReaderFragment fragment;

	BookLoadListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBookLoaded(Book book) {
		if (fragment.isDestroyed) {
			return;
		}
		if (book == null || book.catalog == null || book.catalog.chapters.isEmpty()) {
			fragment.loadingView.setVisibility(View.GONE);
			ToastUtil.showToast(fragment.mActivity, ToastType.XLTOAST_TYPE_NORMAL,
					fragment.getString(R.string.xl_reader_book_read_fail));
			return;
		}
		fragment.bookInfo.catalog = book.catalog;
		if (book.cachedContent != null) {
			fragment.bookInfo.cachedContent = book.cachedContent;
		}
		fragment.jumpToChapter(startChapter(fragment, book));
	}

	/** The chapter to open: the one asked for when the catalog has it, else the read record's, else the first. */
	static long startChapter(XLReaderFragment fragment, Book book) {
		if (fragment.chapterId != -1 && fragment.getChapter(fragment.chapterId) != null) {
			return fragment.chapterId;
		}
		ReadRecord record = BookshelfManager.getInstance().getReadRecord(fragment.bookId);
		if (record != null && fragment.getChapter(record.chapterId) != null) {
			return record.chapterId;
		}
		return book.catalog.chapters.get(0).id;
	}
}
