package com.cyvolio.cloud.reader.ui;

import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.reader.core.PageLoader;

/** After the pages were cut again for a smaller font, the page is drawn anew and the change reported. */
final class FontSizeDecreaseCallback implements PageLoader.RelayoutCallback {
	final XLReaderFragment fragment;

	FontSizeDecreaseCallback(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRelayout() {
		fragment.readProgress = fragment.pageRenderer.getBookProgress();
		fragment.scanView.refresh();
		StatReporter.reportClickXLReaderButton("font_smaller");
	}
}
