package com.cyvolio.cloud.search.ui;

import android.content.DialogInterface;

/** The hot tab's delete-history question is gone: the tab forgets it. */
final class DismissListener implements DialogInterface.OnDismissListener {
	final SearchTabHotView view;

	DismissListener(SearchTabHotView view) {
		this.view = view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (view.deleteDialog == dialog) {
			view.deleteDialog = null;
		}
	}
}
