package com.cyvolio.cloud.openwith;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;

/**
 * Gets the photo browser's picture loads: a loaded picture is shown; one that could not be read
 * shows the load-error panel, whose button loads again.
 */
final class PhotoCallback implements MessageListener {
	private final PhotoBrowserActivity activity;

	PhotoCallback(PhotoBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.what != PhotoAdapter.MSG_LOADED) {
			return;
		}
		if (msg.arg2 == 0) {
			activity.setToolbarVisible(false);
			activity.setInfoVisible(false);
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.setInfoVisible(false);
			activity.setToolbarVisible(true);
		}
	}
}
