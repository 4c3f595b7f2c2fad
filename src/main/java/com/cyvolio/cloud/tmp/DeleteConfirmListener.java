/*
 * Confirms a single-file delete started from the long-press menu: it removes the file at
 * longPressedIndex from allFiles and from disk, refreshes the list and reports the deletion with
 * the file's type name.
 */
package com.cyvolio.cloud.tmp;

import android.content.DialogInterface;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final FileListMenuActions menuActions;

	DeleteConfirmListener(FileListMenuActions actions) {
		menuActions = actions;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Nothing happens when no item was long-pressed (-1) or when the list has shrunk since the
		// press.
		if (menuActions.activity.longPressedIndex != -1 && menuActions.activity.longPressedIndex < menuActions.activity.allFiles.size()) {
			File file = menuActions.activity.allFiles.get(menuActions.activity.longPressedIndex);
			menuActions.activity.allFiles.remove(menuActions.activity.longPressedIndex);
			file.delete();
			menuActions.activity.fileAdapter.notifyDataSetChanged();
			menuActions.activity.updateContentVisibility();
			StatReporter2.reportTwoText(6001, "longClickDelete", PCTransferFileListActivity.getTypeName(file.getName()));
		}
	}
}
