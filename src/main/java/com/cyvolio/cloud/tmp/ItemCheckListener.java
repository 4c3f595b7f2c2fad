/*
 * Keeps selectedFiles in step with a row checkbox. A checked box adds its file only once, an
 * unchecked box removes it, and message 1000 then refreshes the bottom bar.
 */
package com.cyvolio.cloud.tmp;

import android.view.View;
import android.widget.CheckBox;

import java.io.File;

final class ItemCheckListener implements View.OnClickListener {
	final FileListAdapter adapter;
	final File file;

	ItemCheckListener(FileListAdapter adapter, File file) {
		this.adapter = adapter;
		this.file = file;
	}

	public final void onClick(View v) {
		CheckBox checkBox = (CheckBox)v;
		int index = adapter.activity.selectedFiles.indexOf(file);
		// The checkbox has already toggled when onClick runs, so isChecked returns the new state.
		if (checkBox.isChecked()) {
			if (index == -1)
				adapter.activity.selectedFiles.add(file);
		} else if (index != -1) {
			adapter.activity.selectedFiles.remove(index);
		}

		adapter.activity.handler.sendEmptyMessage(1000);
	}
}
