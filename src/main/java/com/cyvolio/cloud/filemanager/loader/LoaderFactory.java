package com.cyvolio.cloud.filemanager.loader;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.filemanager.data.DirEntry;

/** The loader of one folder's files of one category, as a file explorer takes it. */
public final class LoaderFactory {
	private LoaderFactory() {
	}

	public static FileLoadMessages create(FileCategory category, DirEntry dir) {
		return new FileLoadMessages(category, dir.path);
	}
}
