/*
 * A long press enters edit mode, which clears the selection. It then selects the pressed record,
 * redraws the list and enables the delete action.
 */
package com.cyvolio.cloud.vod.playrecord;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final PlayRecordActivtiy activity;
	
	ItemLongClickListener(PlayRecordActivtiy activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// setEditMode runs first because entering edit mode clears selectedRecords; selecting
		// before it would be undone.
		activity.setEditMode(true);
		final PlayRecord record = activity.records.get(position);
		final int index = activity.selectedRecords.indexOf(record);
		if (index == -1) {
			activity.selectedRecords.add(record);
		}
		activity.adapter.notifyDataSetChanged();
		if (activity.selectedRecords.size() > 0) {
			activity.setActionsEnabled(true);
		} else {
			activity.setActionsEnabled(false);
		}
		// Returning true consumes the press, so the item click listener does not also fire and
		// toggle the record back off.
		return true;
	}

}
