/*
 * Sends a tap on the browser's download entrance straight to the download list screen, with the
 * browser activity as the starting context.
 */
package com.cyvolio.cloud.web;

import android.view.View;

import com.cyvolio.cloud.task.DownloadListActivity;

/** The download entrance opens the download list. */
final class EntranceClickListener implements View.OnClickListener {
	final ThunderBrowserActivity activity;

	EntranceClickListener(ThunderBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DownloadListActivity.openDownloadList(activity);
	}
}
