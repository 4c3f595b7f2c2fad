package com.cyvolio.cloud.filemanager.loader;

import android.os.Handler;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.device.RequestIdGenerator;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.data.FileScanner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the files of one category under a folder, off the main thread, and hands the list to a
 * handler as {@link #MSG_FILES_LOADED}. It travels in the explorer's intent, so it is serializable.
 */
public class FileLoadMessages implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int MSG_FILES_LOADED = RequestIdGenerator.nextId();

	private final FileCategory category;
	private final String folder;

	public FileLoadMessages(FileCategory category, String folder) {
		this.category = category;
		this.folder = folder;
	}

	public void load(final Handler handler) {
		new Thread("FileLoadMessages") {
			@Override
			public void run() {
				List<FileEntry> files = new ArrayList<FileEntry>();
				FileScanner.scanFolder(folder, category == null ? -1 : category.ordinal(), files);
				handler.obtainMessage(MSG_FILES_LOADED, files).sendToTarget();
			}
		}.start();
	}
}
