/*
 * When the clear-all dialog is confirmed, empties the in-memory list, redraws it and deletes every
 * stored record through the DAO. It then shows the empty view and hides the clear action.
 */
package com.cyvolio.cloud.vod.playrecord;

import android.content.DialogInterface;

final class ClearAllListener implements DialogInterface.OnClickListener {

	final PlayRecordActivtiy activity;
	
	ClearAllListener(PlayRecordActivtiy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.records.clear();
		activity.adapter.notifyDataSetChanged();
		activity.recordManager.recordDao.deleteAll();
		activity.updateEmptyState();
	}

}
