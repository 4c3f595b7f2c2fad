/*
 * Copies each path the chooser's folder view reports into the activity's path text, so the label
 * follows every move.
 */
package com.cyvolio.cloud.filemanager;

import com.cyvolio.cloud.filemanager.ui.FileManagerDirView;

/** Shows the folder the chooser's list shows now. */
final class DirChangeListener implements FileManagerDirView.DirListener {
	private final PathChooserActivity activity;

	DirChangeListener(PathChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDirChanged(String path) {
		activity.pathText.setText(path);
	}
}
