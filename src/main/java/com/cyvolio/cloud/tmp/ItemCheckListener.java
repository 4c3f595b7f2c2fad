package com.cyvolio.cloud.tmp;

import android.view.View;
import android.widget.CheckBox;

import java.io.File;

final class ItemCheckListener implements View.OnClickListener {
	final FileListAdapter adapter;
	final File file;

	ItemCheckListener(FileListAdapter paramFileListAdapter, File paramFile) {
		this.adapter = paramFileListAdapter;
		this.file = paramFile;
	}

	/**
	 * The box already shows its new state when this runs. The index check keeps duplicates out of
	 * selectedFiles, and 1000 refreshes the bottom bar.
	 */
	public final void onClick(View paramView) {
		CheckBox localCheckBox = (CheckBox)paramView;
		int index = adapter.activity.selectedFiles.indexOf(file);
		if (localCheckBox.isChecked()) {
			if (index == -1)
				adapter.activity.selectedFiles.add(file);
		} else if (index != -1) {
			adapter.activity.selectedFiles.remove(index);
		}

		adapter.activity.handler.sendEmptyMessage(1000);
	}
}
