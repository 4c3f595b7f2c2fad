package com.cyvolio.cloud.reader.ui;

import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.cloud.reader.ChapterList;

/** A fresher catalog of the book being read replaces the one the reader holds. */
final class ChapterLoadListener implements BookshelfManager.OnChapterLoadListener {
	final XLReaderFragment fragment;

	ChapterLoadListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChaptersLoaded(String bookId, ChapterList chapters) {
		if (chapters != null && fragment.bookInfo != null && bookId.equals(fragment.bookId)) {
			fragment.bookInfo.catalog = chapters;
		}
	}
}
