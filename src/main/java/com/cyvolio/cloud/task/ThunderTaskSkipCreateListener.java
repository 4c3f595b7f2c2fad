/*
 * Dialog button handler that skips task creation. It reports false to ThunderTask.onCreateTask
 * with the source type from the captured TaskParams.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

import com.cyvolio.cloud.model.TaskParams;

final class ThunderTaskSkipCreateListener implements DialogInterface.OnClickListener {
	private final TaskParams downSource;
	private final ThunderTask task;

	ThunderTaskSkipCreateListener(ThunderTask task, TaskParams downSource) {
		this.task = task;
		this.downSource = downSource;
	}

	@Override
	public final void onClick(
			DialogInterface dialogInterface,
			int which) {
		// A null dialog is tolerated: dismissal is skipped, but onCreateTask still runs.
		if (dialogInterface != null)
			dialogInterface.dismiss();
		task.onCreateTask(false , this.downSource.sourceType);
	}
}
