package com.cyvolio.cloud.reader.ui;

import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.reader.core.PageLoader;

/** After the pages were cut again for a larger font, the page is drawn anew and the change reported. */
final class FontSizeIncreaseCallback implements PageLoader.RelayoutCallback {
	final XLReaderFragment fragment;

	FontSizeIncreaseCallback(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRelayout() {
		fragment.readProgress = fragment.pageRenderer.getBookProgress();
		fragment.scanView.refresh();
		StatReporter.reportClickXLReaderButton("font_larger");
	}
}
