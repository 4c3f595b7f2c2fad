package com.cyvolio.cloud.reader.ui;

import android.content.DialogInterface;

import com.cyvolio.cloud.reader.BookshelfManager;

/** Puts the book on the shelf, writes the shelf out and leaves the reader. */
final class AddShelfPositiveListener implements DialogInterface.OnClickListener {
	final XLReaderFragment fragment;

	AddShelfPositiveListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookshelfManager.getInstance().updateBook(fragment.bookInfo);
		BookshelfManager.getInstance().markRecent(fragment.bookId);
		BookshelfManager.getInstance().flush();
		fragment.mActivity.finish();
	}
}
