package com.cyvolio.cloud.reader.ui;

import com.cyvolio.cloud.reader.core.PageLoader;

/** Keeps how far into the book the page shown is. */
final class ReadProgressListener implements PageLoader.ProgressListener {
	final XLReaderFragment fragment;

	ReadProgressListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgress(int offset, int page, int pageCount) {
		if (fragment.pageRenderer != null) {
			fragment.readProgress = fragment.pageRenderer.getBookProgress();
		}
	}
}
