/*
 * Records the long-pressed position for the menu actions. Only in mode 1202 does it open the
 * options dialog, report a long-click statistic with the file's type name and consume the press.
 */
package com.cyvolio.cloud.tmp;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import java.io.File;

final class FileListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final PCTransferFileListActivity activity;

	FileListItemLongClickListener(PCTransferFileListActivity activity) {
		this.activity = activity;
	}

	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean consumed = false;
		// The index is stored in every mode, including when returning false leaves the press
		// unconsumed.
		activity.longPressedIndex = position;
		if (activity.currentMode == 1202) {
			activity.showOptionsDialog(activity.actionListener);
			File file = activity.allFiles.get(position);
			StatReporter2.reportTwoText(6001, "longClick", PCTransferFileListActivity.getTypeName(file.getName()));
			consumed = true;
		}
		return consumed;
	}
}
