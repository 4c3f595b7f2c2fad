package com.cyvolio.cloud.filemanager.task;

import android.os.Handler;

import com.cyvolio.cloud.device.RequestIdGenerator;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.data.FileScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the files of one kind under a folder off the main thread and posts them to a handler
 * as MSG_TASK_DONE (obj: the list of FileEntry).
 */
public final class FolderSizeTask {

	public static final int MSG_TASK_DONE = RequestIdGenerator.nextId();

	private final int type;
	private final String path;

	public FolderSizeTask(int type, String path) {
		this.type = type;
		this.path = path;
	}

	/** The folder this task scans; file lists group their entries under it. */
	public String getKey() {
		return path;
	}

	public void execute(final Handler handler) {
		new Thread("FolderSizeTask") {
			@Override
			public void run() {
				List<FileEntry> files = new ArrayList<FileEntry>();
				FileScanner.scanFolder(path, type, files);
				handler.obtainMessage(MSG_TASK_DONE, files).sendToTarget();
			}
		}.start();
	}
}
