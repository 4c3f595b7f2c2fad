package com.cyvolio.cloud.reader.task;

import android.os.Handler;

import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.cloud.reader.source.BookSource;
import com.cyvolio.cloud.task.TaskScheduler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the book service which sites offer a chapter (BOOK_HOST /sources) and posts what
 * MSG_SOURCES_LOADED to the handler with itself as obj: getSources() is then the list (empty when
 * the request failed). source, when set, is the site to put first.
 */
public final class CacheTask implements Runnable {
	public static final int MSG_SOURCES_LOADED = 5020;

	private final Handler handler;
	private final String source;
	private final long chapterId;
	private String bookId;
	private int runnerId = -1;
	private volatile boolean finish;
	private final List<BookSource> sources = new ArrayList<BookSource>();

	public CacheTask(Handler handler, String source, long chapterId) {
		this.handler = handler;
		this.source = source;
		this.chapterId = chapterId;
	}

	public void start(String bookId, long chapterId) {
		this.bookId = bookId;
		runnerId = TaskScheduler.submit(this);
	}

	@Override
	public void run() {
		try {
			JSONObject answer = new JSONObject(new String(BookshelfManager.get(BookshelfManager.BOOK_HOST
					+ "/sources?bookid=" + URLEncoder.encode(bookId, "UTF-8") + "&id=" + chapterId), "UTF-8"));
			JSONArray list = answer.getJSONArray("sources");
			for (int i = 0; i < list.length(); i++) {
				JSONObject s = list.getJSONObject(i);
				BookSource site = new BookSource(s.getString("name"), s.getString("url"));
				if (site.name.equals(source)) {
					sources.add(0, site);
				} else {
					sources.add(site);
				}
			}
		} catch (Exception e) {
			sources.clear();
		}
		finish = true;
		if (!Thread.currentThread().isInterrupted()) {
			handler.obtainMessage(MSG_SOURCES_LOADED, this).sendToTarget();
		}
	}

	public boolean isFinish() {
		return finish;
	}

	public long getChapterId() {
		return chapterId;
	}

	public int getRunnerId() {
		return runnerId;
	}

	public List<BookSource> getSources() {
		return sources;
	}
}
