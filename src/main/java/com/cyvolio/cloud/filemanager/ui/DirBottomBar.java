package com.cyvolio.cloud.filemanager.ui;

import android.app.Activity;
import android.widget.Button;

import com.cyvolio.cloud.R;

/** The folder browser's bottom bar: its action button (delete the picked folders). */
public final class DirBottomBar {
	public final Button actionButton;

	public DirBottomBar(Activity activity) {
		actionButton = (Button) activity.findViewById(R.id.dir_bottom_action);
	}
}
