package com.cyvolio.cloud.filemanager.ui;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one row of the folder list. */
final class DirViewHolder {
	final FileManagerDirView view;
	ImageView thumbnail;
	TextView nameText;
	TextView sizeText;
	TextView timeText;
	TextView checkBox;

	DirViewHolder(FileManagerDirView view) {
		this.view = view;
	}
}
