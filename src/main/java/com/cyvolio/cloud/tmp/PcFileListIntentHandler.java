/*
 * Relays system broadcasts to the file list. A media-state change recomputes which content is
 * visible, a file-list change reloads the files, and each then passes the intent on to the base
 * receiver.
 */
package com.cyvolio.cloud.tmp;

import android.content.Intent;

import com.cyvolio.cloud.util.SystemEventReceiver;

final class PcFileListIntentHandler extends SystemEventReceiver {
	final PCTransferFileListActivity activity;

	PcFileListIntentHandler(PCTransferFileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMediaStateChanged(Intent intent) {
		activity.updateContentVisibility();
		super.onMediaStateChanged(intent);
	}

	@Override
	public final void onFileListChanged(Intent intent) {
		activity.refreshFiles();
		super.onFileListChanged(intent);
	}
}
