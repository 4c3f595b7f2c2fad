package com.cyvolio.cloud.tmp;

import android.content.Intent;

import com.cyvolio.cloud.util.SystemEventReceiver;

/**
 * Updates the file list screen on media-state or file-list broadcasts, then hands each broadcast
 * to the base receiver.
 */
final class PcFileListIntentHandler extends SystemEventReceiver {
	final PCTransferFileListActivity activity;

	PcFileListIntentHandler(PCTransferFileListActivity paramPCTransferFileListActivity) {
		this.activity = paramPCTransferFileListActivity;
	}

	@Override
	public final void onMediaStateChanged(Intent paramIntent) {
		activity.updateContentVisibility();
		super.onMediaStateChanged(paramIntent);
	}

	@Override
	public final void onFileListChanged(Intent paramIntent) {
		activity.refreshFiles();
		super.onFileListChanged(paramIntent);
	}
}
