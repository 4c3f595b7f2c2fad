/*
 * A long press outside edit mode turns edit mode on, adds the pressed file's index to the chosen
 * set and redraws the rows and selection controls.
 */
package com.cyvolio.cloud.task.bt;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a file starts edit mode with that file chosen. */
final class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final BtTaskFileManager owner;

	FileItemLongClickListener(BtTaskFileManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		BtTaskItemFileInfo file = (BtTaskItemFileInfo) parent.getItemAtPosition(position);
		// Returning false while already editing leaves the press unconsumed.
		if (file == null || owner.mIsEdit) {
			return false;
		}
		owner.toggleEditMode();
		owner.mSelectFileIndexs.add(file.mFileIndex);
		owner.adapter.notifyDataSetChanged();
		owner.updateSelectionUi();
		return true;
	}
}
