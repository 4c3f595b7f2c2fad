package com.cyvolio.cloud.openwith;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.util.AdvertiseInfo;
import com.cyvolio.cloud.util.CachedImageLoader;

/**
 * Gets the open-with screen's messages: an app icon that has loaded (arg2 its row) is put in
 * its row.
 */
final class AppTaskCallback implements MessageListener {
	private final OpenWithActivity activity;

	AppTaskCallback(OpenWithActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.what != CachedImageLoader.MSG_IMAGE_LOADED || msg.arg1 != 0) {
			return;
		}
		int row = msg.arg2;
		if (row >= 0 && row < activity.displayList.size()) {
			activity.displayList.get(row).icon = ((AdvertiseInfo) msg.obj).bitmap;
			activity.adapter.notifyDataSetChanged();
		}
	}
}
