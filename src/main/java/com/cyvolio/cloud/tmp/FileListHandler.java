/*
 * Dispatches messages for the file list. 1000 refreshes the bottom bar, 1001 reloads the files,
 * and 1100 or 1101 schedule a 1001 reload one second later.
 */
package com.cyvolio.cloud.tmp;

import android.os.Handler;
import android.os.Message;

final class FileListHandler extends Handler {
	final PCTransferFileListActivity activity;

	FileListHandler(PCTransferFileListActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1100:
		case 1101:
			String tag = PCTransferFileListActivity.TAG;
			activity.handler.sendEmptyMessageDelayed(1001, 1000L);
		default:
			break;
		case 1000:
			activity.updateBottomBar();
			break;
		case 1001:
			activity.refreshFiles();
		}
		super.handleMessage(msg);
	}
}
