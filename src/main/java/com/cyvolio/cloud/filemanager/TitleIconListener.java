package com.cyvolio.cloud.filemanager;

import android.view.View;

/** The title bar's icon: delete (normal mode) starts picking; complete (picking) ends it. */
final class TitleIconListener implements View.OnClickListener {
	final TypedFileExplorerActivity activity;

	TitleIconListener(TypedFileExplorerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setDisplayMode(activity.displayMode == 3 ? 1 : 3);
	}
}
