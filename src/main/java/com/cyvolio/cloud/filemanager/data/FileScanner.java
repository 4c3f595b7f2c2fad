package com.cyvolio.cloud.filemanager.data;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.filemanager.model.TypeNames;

import android.content.Context;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.RequestIdGenerator;

import java.io.File;
import java.util.List;

/**
 * Walks a folder on disk and lists the files under it, for the folder sizes of the file dialogs.
 */
public final class FileScanner {

	/** A file operation (a delete) has ended. */
	public static final int MSG_OPERATION_DONE = RequestIdGenerator.nextId();
	/** One entry was deleted (obj: the entry). */
	public static final int MSG_FILE_DELETED = RequestIdGenerator.nextId();

	/** The categories' titles, by ordinal. */
	private static final int[] TITLES = { R.string.filetype_video, R.string.filetype_music, R.string.filetype_book,
			R.string.filetype_software, R.string.filetype_picture, R.string.filetype_zip, R.string.filetype_torrent,
			R.string.filetype_other, R.string.filetype_package, R.string.filetype_folder, R.string.filetype_folder };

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

	/** The name a category is reported under, as {@link #categoryCode(int)}. */
	public static String categoryName(int ordinal) {
		return categoryCode(ordinal);
	}

	/** The title a screen shows for the category with this ordinal. */
	public static String categoryTitle(Context context, int ordinal) {
		return context.getString(ordinal >= 0 && ordinal < TITLES.length ? TITLES[ordinal] : R.string.filetype_other);
	}

	/** How many of the entries are picked. */
	public static int countSelected(List<? extends FileEntry> entries) {
		int count = 0;
		for (FileEntry entry : entries) {
			if (entry.selected) {
				count++;
			}
		}
		return count;
	}

	/** Picks the entry, or drops it when it was picked. */
	public static void toggleSelection(FileEntry entry) {
		entry.selected = !entry.selected;
	}

	public static void clearSelection(List<? extends FileEntry> entries) {
		for (FileEntry entry : entries) {
			entry.selected = false;
		}
	}

	/** The code a category is reported under in the stats: VIDEO, MUSIC, PICTURE ... */
	public static String categoryCode(int ordinal) {
		return TypeNames.nameOf(ordinal);
	}
}
