package com.cyvolio.cloud.filemanager;

import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.data.FileScanner;
import com.cyvolio.cloud.filemanager.ui.FileExplorerItemListener;
import com.cyvolio.cloud.openwith.FileOpener;

/**
 * Taps on the typed explorer's files: in normal mode a file opens and a long press shows its
 * menu (not while just sharing); in picking mode a tap picks or drops the file.
 */
final class ExplorerListener implements FileExplorerItemListener {
	final TypedFileExplorerActivity activity;

	ExplorerListener(TypedFileExplorerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemClick(int index) {
		FileEntry entry = activity.explorer.getItems().get(index);
		if (activity.displayMode == 3) {
			FileOpener.open(activity, entry.path);
		} else {
			FileScanner.toggleSelection(entry);
			activity.updateSelectionText();
			activity.explorer.refresh();
		}
		return true;
	}

	@Override
	public boolean onItemLongClick(int index) {
		if (activity.displayMode != 3 || activity.justShare) {
			return false;
		}
		TypedFileListener menu = (TypedFileListener) activity.fileListener;
		menu.entry = activity.explorer.getItems().get(index);
		activity.showMenu(menu, true);
		return true;
	}
}
