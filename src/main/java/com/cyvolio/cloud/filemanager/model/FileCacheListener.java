package com.cyvolio.cloud.filemanager.model;

import com.cyvolio.cloud.filemanager.data.FileEntry;

import java.util.List;

/**
 * Told by {@link FileObserverHub} when the files on the storage change: a change starts, each
 * added file, the files kept (what: the change's number, arg1: how many), the batches, the end.
 */
public interface FileCacheListener {
	void onCacheStart();

	void onCacheToDB(int what, int arg1, List<FileEntry> entries);

	void onFile(FileEntry entry);

	void onBatch(List<FileBatch> batches);

	void onCacheEnd();
}
