package com.cyvolio.cloud.tmp;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.openwith.FileOpener;

import java.io.File;

final class FileListItemClickListener implements AdapterView.OnItemClickListener {
	final PCTransferFileListActivity activity;

	FileListItemClickListener(PCTransferFileListActivity paramPCTransferFileListActivity) {
		this.activity = paramPCTransferFileListActivity;
	}

	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		// Positions at or beyond the list size are ignored.
		if (paramInt < activity.allFiles.size()) {
			File localFile = activity.allFiles.get(paramInt);
			// In mode 1202 a tap opens the file. In any other mode it toggles the file's selection
			// through the row's check box.
			if (activity.currentMode == 1202) {
				FileOpener.open(localFile.getAbsolutePath(), "pctransfer");
				return;
			}

			FileListViewHolder holder = (FileListViewHolder)paramView.getTag();
			if (holder != null)
				PCTransferFileListActivity.toggleSelection(activity, holder.checkBox, localFile);
		}
	}
}
