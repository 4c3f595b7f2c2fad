package com.cyvolio.cloud.task.create;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.task.bt.BtTaskItemFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the download service's answer about the files of the BT task this torrent already has:
 * 109 with its files, 110 or 112 when they can't be read. Either way the list is then compared
 * (message 1002, the second one UiMessageCallback waits for).
 */
final class BtServiceMessageListener implements MessageListener {
	private final BtFileExplorerActivity activity;

	BtServiceMessageListener(BtFileExplorerActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		case 109:
			activity.mBtFileInfoList = msg.obj instanceof List ? (List<BtTaskItemFileInfo>) msg.obj
					: new ArrayList<BtTaskItemFileInfo>();
			break;
		case 110:
		case 112:
			activity.mBtFileInfoList = new ArrayList<BtTaskItemFileInfo>();
			break;
		default:
			return;
		}
		if (activity.mUIHandler != null) {
			activity.mUIHandler.sendEmptyMessage(BtFileExplorerActivity.MSG_COMPARE_LIST);
		}
	}
}
