package com.cyvolio.cloud.engine.download.book.task;

import com.cyvolio.cloud.reader.BookshelfManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches book texts (chapters) one after another into their files on a thread of its own, telling
 * its listener after each one and at the end. cancel() stops it before the next file; a file that
 * failed ends the task unsuccessfully, the files fetched before stay.
 */
public final class DownloadTask implements Runnable {

	public interface Listener {
		void onProgress(DownloadTask task, int done, int total);

		void onFinished(DownloadTask task, boolean success);
	}

	private final List<String> urls = new ArrayList<String>();
	private final List<File> files = new ArrayList<File>();
	private final Listener listener;
	private volatile boolean cancelled;
	private volatile boolean finished;

	public DownloadTask(Listener listener) {
		this.listener = listener;
	}

	public DownloadTask add(String url, File file) {
		urls.add(url);
		files.add(file);
		return this;
	}

	public void start() {
		new Thread(this, "book-download").start();
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void run() {
		boolean success = true;
		for (int i = 0; i < urls.size() && !cancelled; i++) {
			File file = files.get(i);
			try {
				byte[] body = BookshelfManager.get(urls.get(i));
				File part = new File(file.getPath() + ".part");
				try (FileOutputStream out = new FileOutputStream(part)) {
					out.write(body);
				}
				if (!part.renameTo(file)) {
					throw new IOException("rename " + file);
				}
			} catch (IOException e) {
				success = false;
				break;
			}
			if (!cancelled) {
				listener.onProgress(this, i + 1, urls.size());
			}
		}
		finished = true;
		if (!cancelled) {
			listener.onFinished(this, success);
		}
	}
}
