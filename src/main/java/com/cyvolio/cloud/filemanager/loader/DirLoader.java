package com.cyvolio.cloud.filemanager.loader;

import android.os.Environment;
import android.os.Handler;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.device.RequestIdGenerator;
import com.cyvolio.cloud.filemanager.data.DirEntry;
import com.cyvolio.cloud.filemanager.model.SortState;
import com.cyvolio.cloud.filemanager.util.DirSorter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds, off the main thread, the folders of the storage that hold files of one category (hidden
 * folders skipped), each with how many it holds and their size, and hands the list
 * (List of DirEntry, in the current name order) to a handler as {@link #MSG_LOADED}.
 */
public class DirLoader {
	public static final int MSG_LOADED = RequestIdGenerator.nextId();

	private final int category;

	public DirLoader(int categoryOrdinal) {
		category = categoryOrdinal;
	}

	public void load(final Handler handler) {
		final File root = Environment.getExternalStorageDirectory();
		new Thread("DirLoader") {
			@Override
			public void run() {
				DirSorter<DirEntry> dirs = new DirSorter<DirEntry>();
				if (root != null) {
					scan(root, dirs);
				}
				dirs.sort(SortState.order);
				handler.obtainMessage(MSG_LOADED, new ArrayList<DirEntry>(dirs)).sendToTarget();
			}
		}.start();
	}

	private void scan(File dir, List<DirEntry> dirs) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		DirEntry entry = null;
		for (File child : children) {
			if (child.getName().startsWith(".")) {
				continue;
			}
			if (child.isDirectory()) {
				scan(child, dirs);
			} else {
				FileCategory kind = FileCategoryResolver.getCategory(child.getName());
				if (kind != null && kind.ordinal() == category) {
					if (entry == null) {
						entry = new DirEntry(dir);
						entry.size = 0;
						dirs.add(entry);
					}
					entry.fileCount++;
					entry.size += child.length();
				}
			}
		}
	}
}
