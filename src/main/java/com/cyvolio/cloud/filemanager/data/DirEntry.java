package com.cyvolio.cloud.filemanager.data;

import com.cyvolio.cloud.core.FileCategory;

import java.io.File;

/**
 * A folder in the folder lists. A storage root (the phone's or a card's) shows its space instead
 * of a date. Folders whose names, in lower case, start with one of {@link #PINNED_PREFIXES} are listed
 * first.
 */
public class DirEntry extends FileEntry {

	public static final String[] PINNED_PREFIXES = { "dcim", "camera", "pictures", "download" };

	public boolean showSpace;

	/** How many files of the listed kind the folder holds (folder lists of one kind). */
	public int fileCount;

	public DirEntry(File dir) {
		super(dir);
		setDirectory(true);
		category = FileCategory.E_XLDIR_CATEGORY;
	}

	/** The folder the space figures are read from. */
	public String getStoragePath() {
		return path;
	}
}
