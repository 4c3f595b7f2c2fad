/*
 * Opens the download list from the comment screen. If the entrance view shows its indicator, the
 * service first marks tasks as seen. Then a "group" module stat is reported and the list activity
 * opens.
 */
package com.cyvolio.cloud.frame.comment;

import android.view.View;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadListActivity;

final class OpenDownloadListClickListener implements View.OnClickListener {
	final CommentActivity activity;

	OpenDownloadListClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.downloadEntranceView.isIndicatorVisible()) {
			DownloadService.getInstance().markTasksSeen();
		}

		StatReporter2.reportModule("group");
		DownloadListActivity.openDownloadList(activity);
	}
}
