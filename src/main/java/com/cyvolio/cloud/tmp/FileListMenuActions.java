/*
 * Implements the long-press menu of the transfer file list; every action works on the file the
 * activity recorded at longPressedIndex. Open, rename and details act at once and report a 6001
 * statistic naming the action and file type. Delete only shows a confirm dialog, and
 * DeleteConfirmListener does the removal after checking the index again.
 */
package com.cyvolio.cloud.tmp;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.ui.FileListener;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.openwith.FileOpener;

import java.io.File;

/**
 * Menu actions for the long-pressed file. Each one uses allFiles at index longPressedIndex and does
 * nothing when that is -1 or past the end of the list.
 */
final class FileListMenuActions implements FileListener {
	final PCTransferFileListActivity activity;

	FileListMenuActions(PCTransferFileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void openFile() {
		if (this.activity.longPressedIndex != -1 && this.activity.longPressedIndex < this.activity.allFiles.size()) {
			File file = this.activity.allFiles.get(this.activity.longPressedIndex);
			if (file != null)
				FileOpener.open(this.activity.getApplicationContext(), file.getAbsolutePath());
			StatReporter2.reportTwoText(6001, "longClickOpenfile", PCTransferFileListActivity.getTypeName(file.getName()));
		}
	}

	@Override
	public final void confirmDelete() {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		// The message is formatted with a count of 1 because this path deletes exactly one file.
		dialog.setMessage(activity.getString(R.string.pc_transfer_delete_confirm, new Object[] { Integer.valueOf(1) }));
		// Bounds are not checked here; the confirm listener checks longPressedIndex when the user
		// confirms, because the list may change while the dialog is open.
		dialog.setConfirmListener(new DeleteConfirmListener(this));
		dialog.show();
	}

	@Override
	public final void rename() {
		if (activity.longPressedIndex != -1 && activity.longPressedIndex < activity.allFiles.size()) {
			File file = activity.allFiles.get(activity.longPressedIndex);
			// The category is passed as the enum's ordinal, so the value depends on the
			// declaration order of the resolver's enum.
			int category = FileCategoryResolver.resolveCategory(file.getName()).ordinal();

			// The rename dialog gets an entry holding the file's parent directory, name and
			// category, together with the activity's handler.
			FileEntry entry = new FileEntry();
			entry.setParentAndName(file.getParent(), file.getName());
			entry.setCategory(category);
			activity.showOperationDialog(entry, activity.handler);
			StatReporter2.reportTwoText(6001, "longClickRename", PCTransferFileListActivity.getTypeName(file.getName()));
		}
	}

	@Override
	public final void showDetails() {
		if (activity.longPressedIndex != -1 && activity.longPressedIndex < activity.allFiles.size()) {
			File file = activity.allFiles.get(activity.longPressedIndex);
			int category = FileCategoryResolver.resolveCategory(file.getName()).ordinal();
			activity.showFileInfo(file.getAbsolutePath(), category);
			StatReporter2.reportTwoText(6001, "longClickDetail", PCTransferFileListActivity.getTypeName(file.getName()));
		}
	}
}
