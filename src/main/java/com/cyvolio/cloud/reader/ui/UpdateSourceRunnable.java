/*
 * A Runnable that writes the given source string into the reader fragment's title view when both
 * exist.
 */
package com.cyvolio.cloud.reader.ui;

/** Shows the chapter's source site in the title. */
final class UpdateSourceRunnable implements Runnable {
	final XLReaderFragment fragment;
	final String source;

	UpdateSourceRunnable(XLReaderFragment fragment, String source) {
		this.fragment = fragment;
		this.source = source;
	}

	@Override
	public void run() {
		// A null source leaves the current title text as it is.
		if (fragment.titleView != null && source != null) {
			fragment.titleView.setText(source);
		}
	}
}
