package com.cyvolio.cloud.filemanager.data;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.filemanager.model.TypeNames;

import java.io.File;
import java.util.List;

/**
 * Walks a folder on disk and lists the files under it, for the folder sizes of the file dialogs.
 */
public final class FileScanner {

	private FileScanner() {
	}

	/** Adds every file under path (sub-folders walked) to files, with its size, time and kind. */
	public static void scanFolder(String path, List<FileEntry> files) {
		scanFolder(path, -1, files);
	}

	/**
	 * As {@link #scanFolder(String, List)}, keeping only files of the category with this ordinal
	 * (all files when it is negative).
	 */
	public static void scanFolder(String path, int category, List<FileEntry> files) {
		File[] children = path == null ? null : new File(path).listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				scanFolder(child.getAbsolutePath(), category, files);
			} else {
				FileCategory kind = FileCategoryResolver.getCategory(child.getName());
				if (category < 0 || kind.ordinal() == category) {
					FileEntry entry = new FileEntry(child);
					entry.setCategory(kind);
					files.add(entry);
				}
			}
		}
	}

	/** The code a category is reported under in the stats: VIDEO, MUSIC, PICTURE ... */
	public static String categoryCode(int ordinal) {
		return TypeNames.nameOf(ordinal);
	}
}
