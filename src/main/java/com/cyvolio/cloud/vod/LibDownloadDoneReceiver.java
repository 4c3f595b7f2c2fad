package com.cyvolio.cloud.vod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Told (locally) when the player library download asked from the player ends; the player then
 * tries the video again.
 */
final class LibDownloadDoneReceiver extends BroadcastReceiver {
	final VodPlayerActivity activity;

	LibDownloadDoneReceiver(VodPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
		if (!activity.isFinishing()) {
			activity.playRetry();
		}
	}
}
