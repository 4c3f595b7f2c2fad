package com.cyvolio.cloud.reader.ui;

import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.cloud.reader.ChapterList;

/** Hands the catalog fetched for the catalog screen to its handler (null when it failed). */
final class ChapterLoadCallback implements BookshelfManager.OnChapterLoadListener {
	final XLReaderCatalogActivity activity;

	ChapterLoadCallback(XLReaderCatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChaptersLoaded(String bookId, ChapterList chapters) {
		if (!activity.destroyed && bookId.equals(activity.bookId)) {
			activity.handler.obtainMessage(3001, chapters).sendToTarget();
		}
	}
}
