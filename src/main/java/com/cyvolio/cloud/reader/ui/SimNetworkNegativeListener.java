package com.cyvolio.cloud.reader.ui;

import android.content.DialogInterface;

/** Does not cache over the mobile network: the cache button stays. */
final class SimNetworkNegativeListener implements DialogInterface.OnClickListener {
	final XLReaderFragment fragment;

	SimNetworkNegativeListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.showContentView(false);
	}
}
