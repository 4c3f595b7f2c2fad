/*
 * Does not pause anything itself. It posts MSG_CACHE_PAUSE to the fragment's UI handler.
 */
package com.cyvolio.cloud.reader.ui;

import android.content.DialogInterface;

/** Stops caching the book; the chapters fetched so far stay. */
final class PauseDownloadPositiveListener implements DialogInterface.OnClickListener {
	final XLReaderFragment fragment;

	PauseDownloadPositiveListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A destroyed fragment posts nothing.
		if (!fragment.isDestroyed) {
			fragment.uiHandler.obtainMessage(XLReaderMessageCallback.MSG_CACHE_PAUSE).sendToTarget();
		}
	}
}
