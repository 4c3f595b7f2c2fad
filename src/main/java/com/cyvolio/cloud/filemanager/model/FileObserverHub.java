package com.cyvolio.cloud.filemanager.model;

import com.cyvolio.cloud.filemanager.data.FileEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the file screens hear of file changes: a screen that adds, deletes or renames files
 * publishes the change here, and every registered listener (the other file screens) is told.
 * Listeners are called on the publishing thread (the main thread).
 */
public final class FileObserverHub {
	private static FileObserverHub instance;
	private final List<FileCacheListener> listeners = new ArrayList<FileCacheListener>();
	private int changes;

	public static synchronized FileObserverHub getInstance() {
		if (instance == null) {
			instance = new FileObserverHub();
		}
		return instance;
	}

	public synchronized void addListener(FileCacheListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(FileCacheListener listener) {
		listeners.remove(listener);
	}

	/** Tells every listener of the change batch. */
	public void publish(FileBatch batch) {
		List<FileCacheListener> targets;
		int number;
		synchronized (this) {
			targets = new ArrayList<FileCacheListener>(listeners);
			number = ++changes;
		}
		List<FileBatch> batches = new ArrayList<FileBatch>();
		batches.add(batch);
		for (FileCacheListener l : targets) {
			l.onCacheStart();
			for (FileEntry entry : batch.added) {
				l.onFile(entry);
			}
			l.onCacheToDB(number, batch.added.size(), batch.added);
			l.onBatch(batches);
			l.onCacheEnd();
		}
	}
}
