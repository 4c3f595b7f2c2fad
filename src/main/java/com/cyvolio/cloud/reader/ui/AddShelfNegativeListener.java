package com.cyvolio.cloud.reader.ui;

import android.content.DialogInterface;

import com.cyvolio.cloud.reader.BookshelfManager;

/** Leaves the reader without shelving the book (it stays among the books read lately). */
final class AddShelfNegativeListener implements DialogInterface.OnClickListener {
	final XLReaderFragment fragment;

	AddShelfNegativeListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookshelfManager.getInstance().flush();
		fragment.mActivity.finish();
	}
}
