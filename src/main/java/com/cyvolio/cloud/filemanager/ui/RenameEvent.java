package com.cyvolio.cloud.filemanager.ui;

import com.cyvolio.cloud.filemanager.data.FileEntry;

/** The result of renaming a file: the entry, the name it was to get, and whether it worked. */
public class RenameEvent {
	public final FileEntry entry;
	public final String newName;
	public final boolean success;

	public RenameEvent(FileEntry entry, String newName, boolean success) {
		this.entry = entry;
		this.newName = newName;
		this.success = success;
	}
}
