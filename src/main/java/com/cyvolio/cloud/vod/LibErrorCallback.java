/*
 * Maps each of the two library-download failures, unavailable storage and a failed enqueue, to
 * suspendPlayer with its own message resource.
 */
package com.cyvolio.cloud.vod;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.vod.libscomponent.LibDownloadListener;

final class LibErrorCallback implements LibDownloadListener {
	final VodPlayerActivity activity;

	LibErrorCallback(VodPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStorageUnavailable() {
		activity.suspendPlayer(R.string.download_storage_unvalide);
	}

	@Override
	public void onEnqueueFailed() {
		activity.suspendPlayer(R.string.download_enqueue_failed);
	}

}
