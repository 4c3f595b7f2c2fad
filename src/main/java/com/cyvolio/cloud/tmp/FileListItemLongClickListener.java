package com.cyvolio.cloud.tmp;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import java.io.File;

final class FileListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final PCTransferFileListActivity activity;

	FileListItemLongClickListener(PCTransferFileListActivity paramPCTransferFileListActivity) {
		this.activity = paramPCTransferFileListActivity;
	}

	public final boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		boolean bool = false;
		// The pressed position is stored in every mode, and the menu actions later read it as the
		// target file index.
		activity.initialMode = paramInt;
		// The long press is consumed only in mode 1202. Otherwise false leaves the event
		// unhandled.
		if (activity.currentMode == 1202) {
			activity.showOptionsDialog(activity.actionListener);
			File localFile = activity.allFiles.get(paramInt);
			StatReporter2.reportTwoText(6001, "longClick", PCTransferFileListActivity.getTypeName(localFile.getName()));
			bool = true;
		}
		return bool;
	}
}
