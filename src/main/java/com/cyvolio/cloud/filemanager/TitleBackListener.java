package com.cyvolio.cloud.filemanager;

import android.view.View;

/** The title bar's back button: as the back key (picking ends first). */
final class TitleBackListener implements View.OnClickListener {
	final TypedFileExplorerActivity activity;

	TitleBackListener(TypedFileExplorerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
