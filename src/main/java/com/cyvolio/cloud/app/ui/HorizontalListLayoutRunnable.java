/*
 * Wraps a requestLayout call on a HorizontalListView in a Runnable.
 */
package com.cyvolio.cloud.app.ui;

final class HorizontalListLayoutRunnable implements Runnable {
	final HorizontalListView listView;
	
	HorizontalListLayoutRunnable(HorizontalListView listView_) {
		listView = listView_;
	}

	@Override
	public final void run() {
		listView.requestLayout();
	}
}
