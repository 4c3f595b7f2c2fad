package com.cyvolio.cloud.reader.ui;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.cloud.reader.Chapter;
import com.cyvolio.cloud.reader.ReadRecord;
import com.cyvolio.cloud.reader.core.PageLoader;

/**
 * Turning past a chapter's last page opens the next chapter at its start, before its first page
 * the previous chapter at its end: the place is written as the book's read record, which the
 * opening reads. There is no chapter past the first or the last one.
 */
final class ChunkCallback implements PageLoader.ChunkListener {
	final XLReaderFragment fragment;

	ChunkCallback(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChunkEdge(boolean next) {
		if (fragment.bookInfo == null || fragment.bookInfo.catalog == null || fragment.isLoading) {
			return;
		}
		Chapter target = fragment.bookInfo.catalog.neighbour(fragment.chapterId, next ? 1 : -1);
		if (target == null) {
			ToastUtil.showToast(fragment.mActivity, ToastType.XLTOAST_TYPE_NORMAL,
					fragment.getString(next ? R.string.xl_reader_last_chapter : R.string.xl_reader_first_chapter));
			return;
		}
		ReadRecord record = new ReadRecord();
		record.bookId = fragment.bookId;
		record.chapterId = target.id;
		record.offset = next ? target.startOffset : target.startOffset + target.length;
		record.chapterTitle = target.title;
		BookshelfManager.getInstance().saveReadRecord(record);
		if (fragment.hasCachedBook()) {
			fragment.loadChapterFromCache(target.id, false);
		} else {
			fragment.openChapter(target, false);
		}
	}
}
