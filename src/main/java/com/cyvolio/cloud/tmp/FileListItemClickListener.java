/*
 * Handles taps on list rows. In mode 1202 the tapped file opens with the "pctransfer" tag; in any
 * other mode the tap toggles the file's selection through the row's cached checkbox.
 */
package com.cyvolio.cloud.tmp;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.openwith.FileOpener;

import java.io.File;

final class FileListItemClickListener implements AdapterView.OnItemClickListener {
	final PCTransferFileListActivity activity;

	FileListItemClickListener(PCTransferFileListActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions beyond the end of allFiles are ignored.
		if (position < activity.allFiles.size()) {
			File file = activity.allFiles.get(position);
			if (activity.currentMode == 1202) {
				FileOpener.open(file.getAbsolutePath(), "pctransfer");
				return;
			}

			FileListViewHolder holder = (FileListViewHolder)view.getTag();
			if (holder != null)
				PCTransferFileListActivity.toggleSelection(activity, holder.checkBox, file);
		}
	}
}
