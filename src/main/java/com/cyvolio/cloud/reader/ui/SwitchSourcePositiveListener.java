package com.cyvolio.cloud.reader.ui;

import android.content.DialogInterface;

import android.view.View;

import com.cyvolio.cloud.R;

/** Opens the chapter's source list so another site can be chosen. */
final class SwitchSourcePositiveListener implements DialogInterface.OnClickListener {
	final XLReaderFragment fragment;

	SwitchSourcePositiveListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		View sources = fragment.findViewById(R.id.titlebar_right);
		if (sources != null) {
			sources.performClick();
		}
	}
}
