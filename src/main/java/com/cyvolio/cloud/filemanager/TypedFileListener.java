/*
 * Each menu action works on the one entry held in the field, which the explorer's long press sets
 * before it shows the menu.
 */
package com.cyvolio.cloud.filemanager;

import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.ui.FileListener;
import com.cyvolio.cloud.openwith.FileOpener;

import java.util.Collections;

/** The long-press menu of a file of the typed explorer, for the entry pressed last. */
final class TypedFileListener implements FileListener {
	final TypedFileExplorerActivity activity;
	/**
	 * This stays null until the first long press, and each action uses it as it stands then.
	 */
	FileEntry entry;

	TypedFileListener(TypedFileExplorerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void openFile() {
		FileOpener.open(activity, entry.path);
	}

	@Override
	public void confirmDelete() {
		// Wrapping the entry in a list lets the shared delete path ask about, and delete, just
		// this one entry.
		activity.confirmDelete(Collections.singletonList(entry));
	}

	@Override
	public void rename() {
		activity.showRename(entry);
	}

	@Override
	public void showDetails() {
		activity.showDetails(entry);
	}
}
