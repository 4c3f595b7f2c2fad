package com.cyvolio.cloud.reader.ui;

import android.content.DialogInterface;

/** Caches the book over the mobile network as the user agreed. */
final class SimNetworkPositiveListener implements DialogInterface.OnClickListener {
	final XLReaderFragment fragment;

	SimNetworkPositiveListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!fragment.isDestroyed) {
			fragment.uiHandler.obtainMessage(XLReaderMessageCallback.MSG_CACHE_START).sendToTarget();
		}
	}
}
