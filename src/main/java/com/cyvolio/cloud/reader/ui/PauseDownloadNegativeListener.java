/*
 * Closes the pause prompt without pausing.
 */
package com.cyvolio.cloud.reader.ui;

import android.content.DialogInterface;

/** Goes on caching: the progress stays shown. */
final class PauseDownloadNegativeListener implements DialogInterface.OnClickListener {
	final XLReaderFragment fragment;

	PauseDownloadNegativeListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Passing true keeps the caching progress in view.
		fragment.showContentView(true);
	}
}
