package com.cyvolio.cloud.task;

import com.cyvolio.cloud.service.DownloadListener;
import com.cyvolio.cloud.service.DownloadService;

/**
 * The download list came up before the download service: its resume work runs once the service is
 * ready, if the page is still there.
 */
final class DownloadServiceCallback implements DownloadListener {
	private final DownloadListFragment fragment;

	DownloadServiceCallback(DownloadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onServiceReady(DownloadService service) {
		if (fragment.isAdded()) {
			fragment.operateResume();
		}
	}
}
