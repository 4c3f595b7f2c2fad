package com.cyvolio.cloud.filemanager.model;

import com.cyvolio.cloud.filemanager.data.FileEntry;

import java.util.ArrayList;
import java.util.List;

/** One change of the files on the storage: the entries added and those removed. */
public final class FileBatch {
	public final List<FileEntry> added = new ArrayList<FileEntry>();
	public final List<FileEntry> removed = new ArrayList<FileEntry>();
}
