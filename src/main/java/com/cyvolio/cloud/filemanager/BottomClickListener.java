package com.cyvolio.cloud.filemanager;

import android.view.View;

/** The bottom delete button of the picking mode: deletes the picked files. */
final class BottomClickListener implements View.OnClickListener {
	final TypedFileExplorerActivity activity;

	BottomClickListener(TypedFileExplorerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteItems(activity.explorer.getItems());
	}
}
