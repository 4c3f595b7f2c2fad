package com.cyvolio.cloud.reader.ui;

import android.graphics.Canvas;
import android.view.View;

import com.cyvolio.cloud.reader.core.XLReaderScanView;

/**
 * The reading surface draws the renderer's page; a side tap turns the page (or first closes the
 * menus shown), a middle tap shows or hides them.
 */
final class ScanListener implements XLReaderScanView.ScanListener {
	final XLReaderFragment fragment;

	ScanListener(XLReaderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDrawPage(Canvas canvas) {
		if (fragment.pageRenderer != null) {
			fragment.pageRenderer.draw(canvas);
		}
	}

	@Override
	public void onTurnPage(boolean next) {
		if (fragment.titleBarLayout.getVisibility() == View.VISIBLE) {
			fragment.uiHandler.obtainMessage(XLReaderMessageCallback.MSG_HIDE_TITLE).sendToTarget();
			return;
		}
		if (fragment.pageLoader == null || fragment.isLoading) {
			return;
		}
		boolean turned = next ? fragment.pageLoader.nextPage() : fragment.pageLoader.prevPage();
		if (turned) {
			fragment.scanView.refresh();
		}
	}

	@Override
	public void onTapMiddle() {
		fragment.uiHandler.obtainMessage(XLReaderMessageCallback.MSG_BOOK_TITLE).sendToTarget();
	}
}
