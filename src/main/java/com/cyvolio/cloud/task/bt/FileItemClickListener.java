/*
 * In edit mode a tap adds the file's index to the owner's chosen set or takes it out, then redraws
 * the rows and the selection controls; outside edit mode the file goes to the owner's onFileClick.
 */
package com.cyvolio.cloud.task.bt;

import android.view.View;
import android.widget.AdapterView;

/** A file tapped: chosen or not in edit mode, else opened (or played while it downloads). */
final class FileItemClickListener implements AdapterView.OnItemClickListener {
	private final BtTaskFileManager owner;

	FileItemClickListener(BtTaskFileManager owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BtTaskItemFileInfo file = (BtTaskItemFileInfo) parent.getItemAtPosition(position);
		if (file == null) {
			return;
		}
		if (owner.mIsEdit) {
			Integer index = Integer.valueOf(file.mFileIndex);
			// A false result from remove means the index was not chosen, so it is added; this one
			// call decides the toggle.
			if (!owner.mSelectFileIndexs.remove(index)) {
				owner.mSelectFileIndexs.add(index);
			}
			owner.adapter.notifyDataSetChanged();
			owner.updateSelectionUi();
		} else {
			owner.onFileClick(file);
		}
	}
}
