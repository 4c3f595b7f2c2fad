package com.cyvolio.cloud.filemanager;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.filemanager.data.DirEntry;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.loader.LoaderFactory;
import com.cyvolio.cloud.filemanager.ui.FileListener;

import java.util.Collections;

/**
 * The long-press menu of the folder browser, for the folder at its longClickPosition (type 0: a
 * folder): open its pictures, delete them, rename the folder, show its details.
 */
final class LongClickMenu implements FileListener {
	final PhotoDirBrowserActivity activity;
	final byte type;

	LongClickMenu(PhotoDirBrowserActivity activity, byte type) {
		this.activity = activity;
		this.type = type;
	}

	private DirEntry dir() {
		return activity.selectedDirs.get(activity.longClickPosition);
	}

	@Override
	public void openFile() {
		DirEntry dir = dir();
		TypedFileExplorerActivity.startWithTitle(activity, LoaderFactory.create(FileCategory.E_PICTURE_CATEGORY, dir),
				FileCategory.E_PICTURE_CATEGORY, dir.getName(), activity.justShare);
	}

	@Override
	public void confirmDelete() {
		activity.confirmDelete(Collections.<FileEntry>singletonList(dir()));
	}

	@Override
	public void rename() {
		activity.showRename(dir());
	}

	@Override
	public void showDetails() {
		activity.showDetails(dir());
	}
}
