/*
 * Runs on the reader fragment's handler and turns each message code into a change of the
 * fragment's state and views. A chapter opens either as a slice of the book's cached text or from
 * its own chapter file. A missing file is fetched by a DownloadTask whose end posts
 * MSG_CHAPTER_LOADED back here, and a failed fetch offers another source. The fragment's single
 * downloadTask field is shared by that chapter fetch and the whole-book cache, and isLoading tells
 * which one it holds.
 */
package com.cyvolio.cloud.reader.ui;

import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.engine.download.book.task.DownloadTask;
import com.cyvolio.cloud.reader.Book;
import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.cloud.reader.Chapter;
import com.cyvolio.cloud.reader.ChapterList;
import com.cyvolio.cloud.reader.ReadRecord;
import com.cyvolio.cloud.reader.source.BookSource;
import com.cyvolio.cloud.reader.task.CacheTask;
import com.cyvolio.cloud.util.TaskEvents;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The reader's messages (the fragment's uiHandler): the title bar shown or hidden; a chapter
 * opened from the cached book or from its chapter file, which is fetched first when missing;
 * a chapter that could not be fetched offers another source; sites of a chapter listed and one
 * chosen; the whole book cached for offline reading (started, paused, progress, done: the chapters
 * joined into one file the shelf keeps).
 */
final class XLReaderMessageCallback implements TaskEvents.MessageCallback {
	static final int MSG_BOOK_TITLE = 5001;
	static final int MSG_HIDE_TITLE = 5002;
	static final int MSG_LOAD_CACHED_CHAPTER = 5003;
	static final int MSG_LOAD_CHAPTER = 5004;
	static final int MSG_CHAPTER_LOADED = 5005;
	static final int MSG_SWITCH_SOURCE = 5006;
	static final int MSG_SOURCE_CHANGED = 5007;
	static final int MSG_CACHE_START = 5008;
	static final int MSG_CACHE_RESUME = 5009;
	static final int MSG_CACHE_PAUSE = 5010;
	/** Posted by the cache button: caching starts, or stops when it runs. */
	static final int MSG_CACHE_STOP = 5011;
	static final int MSG_CACHE_PROGRESS = 5012;
	static final int MSG_CACHE_FINISHED = 5013;

	final XLReaderFragment fragment;

	XLReaderMessageCallback(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message that arrives after the fragment is destroyed or before its page exists is
		// dropped, since every branch below touches its views.
		if (fragment.isDestroyed || fragment.mPageRoot == null) {
			return;
		}
		switch (msg.what) {
		case MSG_BOOK_TITLE:
			// MSG_BOOK_TITLE toggles the bar, but a locked read state keeps a shown bar up.
			if (fragment.titleBarLayout.getVisibility() == View.VISIBLE) {
				if (!fragment.readState.locked) {
					fragment.titleBarLayout.setVisibility(View.GONE);
				}
			} else {
				fragment.titleBarLayout.setVisibility(View.VISIBLE);
			}
			break;
		case MSG_HIDE_TITLE:
			fragment.titleBarLayout.setVisibility(View.GONE);
			break;
		case MSG_LOAD_CACHED_CHAPTER:
			openCached((Book) msg.obj);
			break;
		case MSG_LOAD_CHAPTER:
			loadChapter((ChapterList) msg.obj);
			break;
		case MSG_CHAPTER_LOADED:
			chapterLoaded((Chapter) msg.obj, msg.arg1 == 1);
			break;
		case MSG_SWITCH_SOURCE:
			fragment.showSwitchSourceDialog((String) msg.obj, fragment.bookInfo);
			break;
		case MSG_SOURCE_CHANGED:
			sourceChanged((BookSource) msg.obj);
			break;
		case CacheTask.MSG_SOURCES_LOADED:
			CacheTask task = (CacheTask) msg.obj;
			if (task.getChapterId() == fragment.chapterId) {
				fragment.menuView.showSources(task.getChapterId(), task.getSources(), null);
			}
			break;
		case MSG_CACHE_STOP:
			if (caching()) {
				pauseCache();
			} else {
				startCache();
			}
			break;
		case MSG_CACHE_START:
		case MSG_CACHE_RESUME:
			if (!caching()) {
				startCache();
			}
			break;
		case MSG_CACHE_PAUSE:
			// A null obj always pauses; a task obj pauses only when it is still the fragment's
			// task, so a late message from a replaced task is ignored.
			if (msg.obj == null || msg.obj == fragment.downloadTask) {
				pauseCache();
			}
			break;
		case MSG_CACHE_PROGRESS:
			// Progress and finish messages from a task that is no longer the fragment's task are
			// ignored.
			if (msg.obj == fragment.downloadTask) {
				fragment.showCacheProgress(msg.arg1);
			}
			break;
		case MSG_CACHE_FINISHED:
			if (msg.obj == fragment.downloadTask) {
				finishCache();
			}
			break;
		default:
			break;
		}
	}

	/** Where reading starts in the chapter: its read record's place when the record is of it, else 0. */
	private int offsetIn(Chapter chapter) {
		ReadRecord record = BookshelfManager.getInstance().getReadRecord(fragment.bookId);
		// Example: a record offset of 1500 in a chapter starting at 1000 with length 300 gives
		// min(500, 300) = 300; a record at or before the start, or of another chapter, gives 0.
		if (record != null && record.chapterId == chapter.id && record.offset > chapter.startOffset) {
			return (int) Math.min(record.offset - chapter.startOffset, chapter.length);
		}
		return 0;
	}

	private Chapter chapter() {
		Chapter chapter = fragment.getChapter(fragment.chapterId);
		// An unknown chapterId falls back to the catalog's first chapter and stores its id, so
		// later messages match it.
		if (chapter == null && fragment.bookInfo.catalog != null && !fragment.bookInfo.catalog.chapters.isEmpty()) {
			chapter = fragment.bookInfo.catalog.chapters.get(0);
			fragment.chapterId = chapter.id;
		}
		return chapter;
	}

	private void opened(Chapter chapter) {
		fragment.isLoading = false;
		fragment.loadingView.setVisibility(View.GONE);
		// The old position is saved before readProgress takes the renderer's new value and the
		// book record is written.
		fragment.saveReadProgress();
		fragment.readProgress = fragment.pageRenderer.getBookProgress();
		fragment.saveBookRecord();
		fragment.scanView.refresh();
	}

	private void openCached(Book book) {
		Chapter chapter = chapter();
		if (chapter == null || book.cachedContent == null) {
			fragment.loadingView.setVisibility(View.GONE);
			return;
		}
		fragment.openBook(book.cachedContent, (int) chapter.startOffset, offsetIn(chapter), 0);
		if (fragment.pageLoader != null) {
			opened(chapter);
		}
	}

	private void loadChapter(ChapterList catalog) {
		final Chapter chapter = chapter();
		if (chapter == null) {
			fragment.loadingView.setVisibility(View.GONE);
			return;
		}
		// A chapter file that exists and is not empty opens directly without a fetch.
		if (chapter.filePath != null && new File(chapter.filePath).length() > 0) {
			chapterLoaded(chapter, true);
			return;
		}
		// Read before isLoading is set, since once it is true caching() takes downloadTask for the
		// chapter fetch and would report no cache running.
		boolean cacheRunning = caching();
		fragment.isLoading = true;
		final File file = BookshelfManager.chapterFile(fragment.bookId, chapter.id);
		DownloadTask task = new DownloadTask(new DownloadTask.Listener() {
			@Override
			public void onProgress(DownloadTask task, int done, int total) {
			}

			@Override
			public void onFinished(DownloadTask task, boolean success) {
				if (success) {
					chapter.filePath = file.getAbsolutePath();
				}
				fragment.uiHandler.obtainMessage(MSG_CHAPTER_LOADED, success ? 1 : 0, 0, chapter).sendToTarget();
			}
		}).add(chapter.url, file);
		// While a cache download runs it keeps the downloadTask field; the chapter fetch then runs
		// without being stored there.
		if (!cacheRunning) {
			fragment.downloadTask = task;
		}
		task.start();
	}

	private void chapterLoaded(Chapter chapter, boolean success) {
		// A result for a chapter other than the current one is dropped, so a late fetch cannot
		// replace the chapter now shown.
		if (chapter.id != fragment.chapterId) {
			return;
		}
		if (!success) {
			fragment.isLoading = false;
			fragment.showSwitchSourceDialog(fragment.getString(R.string.xl_reader_chapter_fail_switch), fragment.bookInfo);
			return;
		}
		fragment.openBook(chapter.filePath, 0, offsetIn(chapter), 0);
		if (fragment.pageLoader != null) {
			// The title shows the URL's host; a URL without one, such as a bare path, is shown
			// whole.
			String host = Uri.parse(chapter.url).getHost();
			fragment.updateCurrentSource(host != null ? host : chapter.url, false);
			opened(chapter);
		}
	}

	private void sourceChanged(BookSource source) {
		Chapter chapter = fragment.getChapter(fragment.chapterId);
		if (chapter == null) {
			return;
		}
		// The old site's file is deleted and its path cleared, so the file check in loadChapter no
		// longer finds the old text.
		chapter.url = source.url;
		if (chapter.filePath != null) {
			new File(chapter.filePath).delete();
			chapter.filePath = null;
		}
		fragment.updateCurrentSource(source.name, false);
		fragment.loadChapter(chapter.id, false);
	}

	private boolean caching() {
		// A live task counts as caching only when it is not the chapter fetch held during loading.
		return fragment.downloadTask != null && !fragment.downloadTask.isFinished()
				&& !fragment.downloadTask.isCancelled() && fragment.downloadTask != loadingChapterTask();
	}

	/** The running fetch of the chapter to read (not a caching), if any. */
	private DownloadTask loadingChapterTask() {
		return fragment.isLoading ? fragment.downloadTask : null;
	}

	/** Fetches every chapter not fetched yet; the progress shows on the cache button's place. */
	private void startCache() {
		ChapterList catalog = fragment.bookInfo == null ? null : fragment.bookInfo.catalog;
		if (catalog == null || fragment.isLoading) {
			return;
		}
		final DownloadTask task = new DownloadTask(new DownloadTask.Listener() {
			@Override
			public void onProgress(DownloadTask t, int done, int total) {
				// Scaled to 0..99 so that 100 is shown only by finishCache; 3 of 10 done gives 297
				// / 10 = 29.
				fragment.uiHandler.obtainMessage(MSG_CACHE_PROGRESS, done * 99 / total, 0, t).sendToTarget();
			}

			@Override
			public void onFinished(DownloadTask t, boolean success) {
				// A failed cache posts MSG_CACHE_PAUSE with the task, which pauses it if it is
				// still current.
				fragment.uiHandler.obtainMessage(success ? MSG_CACHE_FINISHED : MSG_CACHE_PAUSE, t).sendToTarget();
			}
		});
		int missing = 0;
		for (Chapter chapter : catalog.chapters) {
			File file = BookshelfManager.chapterFile(fragment.bookId, chapter.id);
			// length() is 0 both for a missing file and an empty one, so both are fetched again.
			if (file.length() == 0) {
				task.add(chapter.url, file);
				missing++;
			}
		}
		fragment.downloadTask = task;
		fragment.showCacheProgress(0);
		// With nothing missing no download runs and the finish message is posted at once, so the
		// book is still joined.
		if (missing == 0) {
			fragment.uiHandler.obtainMessage(MSG_CACHE_FINISHED, task).sendToTarget();
		} else {
			task.start();
		}
	}

	private void pauseCache() {
		if (fragment.downloadTask != null && fragment.downloadTask != loadingChapterTask()) {
			fragment.downloadTask.cancel();
		}
		fragment.showContentView(false);
	}

	/** Joins the chapter files in catalog order into the book's text; the shelf keeps it. */
	private void finishCache() {
		ChapterList catalog = fragment.bookInfo.catalog;
		// Each book's joined text goes to book.txt in its own directory and is overwritten on each
		// finish.
		File book = new File(BookshelfManager.bookDir(fragment.bookId), "book.txt");
		try (OutputStream out = new FileOutputStream(book)) {
			byte[] buffer = new byte[8192];
			for (Chapter chapter : catalog.chapters) {
				File file = BookshelfManager.chapterFile(fragment.bookId, chapter.id);
				chapter.filePath = file.getAbsolutePath();
				try (InputStream in = new FileInputStream(file)) {
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}
			}
		} catch (IOException e) {
			// On any read or write error the partial book file is removed and caching is paused
			// with a notice.
			book.delete();
			pauseCache();
			ToastUtil.showToast(fragment.mActivity, ToastType.XLTOAST_TYPE_NORMAL,
					fragment.getString(R.string.xl_reader_cache_stop));
			return;
		}
		// The fragment, the shelf's book entry and its cached content all get the new path before
		// the shelf is flushed.
		fragment.bookInfo.cachedContent = book.getAbsolutePath();
		BookshelfManager.getInstance().updateBook(fragment.bookInfo);
		BookshelfManager.getInstance().setCachedContent(fragment.bookId, book.getAbsolutePath());
		BookshelfManager.getInstance().flush();
		fragment.cacheNewBadge.setVisibility(View.VISIBLE);
		fragment.showCacheProgress(100);
	}
}
