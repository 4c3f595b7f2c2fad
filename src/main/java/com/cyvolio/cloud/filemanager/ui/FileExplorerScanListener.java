/*
 * Reacts to file-cache scan events for a FileExplorerView. Each scanned batch, and completion with
 * a count of exactly 1, triggers a full reload. Each file found is appended to the view's items if
 * it matches the view's category; pictures must also belong to the group keyed by the view's
 * FolderSizeTask.
 */
package com.cyvolio.cloud.filemanager.ui;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.filemanager.task.FolderSizeTask;
import com.cyvolio.cloud.filemanager.data.FileBatch;
import com.cyvolio.cloud.filemanager.data.FileCacheListener;
import com.cyvolio.cloud.filemanager.data.FileEntry;

import java.util.List;

final class FileExplorerScanListener implements FileCacheListener {

	final FileExplorerView view;

	FileExplorerScanListener(FileExplorerView view) {
		this.view = view;
	}

	@Override
	public final void onScanStart() {
	}

	@Override
	public final void onScanBatch(List<FileBatch> list) {
		// Every batch causes a full reload, not an incremental append.
		view.reload();
	}

	@Override
	public final void onCacheComplete(int count, int time,
			List<FileEntry> files) {
		// Only a completion count of exactly 1 reloads; any other count is ignored.
		if (count == 1) {
			view.reload();
		}
	}

	@Override
	public final void onFileFound(FileEntry file) {
		if (file.getCategory() == view.category) {
			if (view.category != FileCategory.E_PICTURE_CATEGORY) {
				view.items.add(file);
			} else {
				// If folderTask is not a FolderSizeTask, matching pictures are dropped.
				if (view.folderTask instanceof FolderSizeTask) {
					String key = ((FolderSizeTask) view.folderTask).getKey();
					if (key.equals(file.getGroup())) {
						view.items.add(file);
					}
				}
			}
			// This redraw runs for every file of the matching category, including pictures
			// filtered out above.
			view.refresh();
		}
	}

	@Override
	public final void onScanEnd() {
	}
}
