package com.cyvolio.cloud.filemanager.data;

import com.cyvolio.cloud.core.FileCategory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A file or folder as the file screens list it: its path, size, time, kind (category) and whether
 * it is picked in a multi-select list.
 */
public class FileEntry {
	public String path;
	public long size;
	public long modifiedTime;
	public FileCategory category;
	public boolean selected;
	private boolean directory;

	public FileEntry() {
	}

	public FileEntry(File file) {
		path = file.getAbsolutePath();
		size = file.length();
		modifiedTime = file.lastModified();
		directory = file.isDirectory();
	}

	/** The last part of the path. */
	public String getName() {
		if (path == null) {
			return null;
		}
		int slash = path.lastIndexOf(File.separatorChar);
		return slash >= 0 ? path.substring(slash + 1) : path;
	}

	/** Renames the entry in its folder (the file itself is renamed by the caller). */
	public void setName(String name) {
		String parent = path == null ? null : new File(path).getParent();
		setParentAndName(parent, name);
	}

	public void setParentAndName(String parent, String name) {
		path = parent == null ? name : new File(parent, name).getPath();
	}

	public FileCategory getCategory() {
		return category;
	}

	public void setCategory(FileCategory category) {
		this.category = category;
	}

	/** Sets the kind by its ordinal in {@link FileCategory}. */
	public void setCategory(int ordinal) {
		FileCategory[] all = FileCategory.values();
		category = ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
	}

	public boolean isDirectory() {
		return directory || category == FileCategory.E_XLDIR_CATEGORY;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	/** The modification day, as "2014-05-13 18:02". */
	public String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(modifiedTime));
	}
}
