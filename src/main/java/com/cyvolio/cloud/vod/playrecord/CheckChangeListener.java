/*
 * Keeps the activity's selectedRecords in step with one row's checkbox. Checking adds the record
 * once and unchecking removes it. The list is then redrawn, and the delete action stays enabled
 * only while at least one record is selected.
 */
package com.cyvolio.cloud.vod.playrecord;

import android.widget.CompoundButton;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final RecordAdapter adapter;
	
	final PlayRecord record;
	
	CheckChangeListener(RecordAdapter adapter, PlayRecord record) {
		this.adapter = adapter;
		this.record = record;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonview,
			boolean checked) {
		PlayRecordActivtiy activity = adapter.activity;
		// RecordAdapter.getView calls setChecked after attaching this listener, so the -1 checks
		// keep a redraw from adding the record twice.
		final int index = activity.selectedRecords.indexOf(record);
		if (checked) {
			if (index == -1) {
				activity.selectedRecords.add(record);
			}
		} else {
			if (index != -1) {
				activity.selectedRecords.remove(index);
			}
		}
		activity.adapter.notifyDataSetChanged();
		if (activity.selectedRecords.size() > 0) {
			activity.setActionsEnabled(true);
		} else {
			activity.setActionsEnabled(false);
		}
	}

}
