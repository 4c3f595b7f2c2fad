package com.cyvolio.cloud.reader.ui;

import android.content.DialogInterface;

import android.view.View;

/** Keeps the source: the loading view goes away and the chapter stays unread. */
final class SwitchSourceNegativeListener implements DialogInterface.OnClickListener {
	final XLReaderFragment fragment;

	SwitchSourceNegativeListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.isLoading = false;
		fragment.loadingView.setVisibility(View.GONE);
	}
}
