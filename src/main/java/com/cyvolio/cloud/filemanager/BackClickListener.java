/*
 * Finishes the path chooser on click; it sets no result of its own before closing.
 */
package com.cyvolio.cloud.filemanager;

import android.view.View;

/** Leaves the chooser without a folder. */
final class BackClickListener implements View.OnClickListener {
	final PathChooserActivity activity;

	BackClickListener(PathChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
