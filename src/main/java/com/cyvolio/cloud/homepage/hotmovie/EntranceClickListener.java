package com.cyvolio.cloud.homepage.hotmovie;

import android.view.View;

import com.cyvolio.cloud.task.DownloadListActivity;

/** The title bar's download entrance opens the download list. */
final class EntranceClickListener implements View.OnClickListener {
	final HotMovieActivity activity;

	EntranceClickListener(HotMovieActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DownloadListActivity.openDownloadList(activity);
	}
}
