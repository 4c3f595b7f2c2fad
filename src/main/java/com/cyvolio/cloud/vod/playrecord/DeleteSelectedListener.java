/*
 * When the delete dialog is confirmed, deletes the first count selected records from storage and
 * from the list. It then redraws, updates the empty state and leaves edit mode.
 */
package com.cyvolio.cloud.vod.playrecord;

import android.content.DialogInterface;

final class DeleteSelectedListener implements DialogInterface.OnClickListener {

	final PlayRecordActivtiy activity;
	
	final int count;
	
	DeleteSelectedListener(PlayRecordActivtiy activity, int count) {
		this.activity = activity;
		this.count = count;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		for (int i = 0; i < count; i++) {
			PlayRecord recordToDelete = activity.selectedRecords.get(i);
			activity.recordManager.recordDao.delete(recordToDelete.recordId);
			activity.records.remove(recordToDelete);
		}
		activity.adapter.notifyDataSetChanged();
		activity.updateEmptyState();
		// Runs last because setEditMode(false) clears selectedRecords, which the loop above reads.
		activity.setEditMode(false);
	}

}
