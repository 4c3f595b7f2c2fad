package com.cyvolio.cloud.filemanager;

import android.view.View;

import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.model.SortState;
import com.cyvolio.cloud.filemanager.util.DirSorter;
import com.cyvolio.cloud.filemanager.ui.FileListLoader;

/** Each load of the typed explorer: the files are sorted in the current order, the title counts them. */
final class ExplorerSelectionListener implements FileListLoader {
	final TypedFileExplorerActivity activity;

	ExplorerSelectionListener(TypedFileExplorerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void fetchFiles(DirSorter<FileEntry> items) {
		items.sort(SortState.order);
		activity.explorer.refresh();
		activity.updateSelectionText();
		if (items.isEmpty()) {
			activity.titleBar.icon.setVisibility(View.GONE);
		} else if (activity.displayMode == 3 && !activity.justShare) {
			activity.titleBar.icon.setVisibility(View.VISIBLE);
		}
	}
}
