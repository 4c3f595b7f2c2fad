/*
 * Dialog button handler that abandons task creation. It reports false to ThunderTask.onCreateTask
 * with the source type from the captured TaskParams.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

import com.cyvolio.cloud.model.TaskParams;

final class ThunderTaskCancelCreateListener implements DialogInterface.OnClickListener {
	private final TaskParams downSource;

	private final ThunderTask task;

	ThunderTaskCancelCreateListener(ThunderTask task, TaskParams downSource) {
		this.task = task;
		this.downSource = downSource;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog may be null, so dismissal is guarded. onCreateTask runs either way.
		if (dialog != null)
			dialog.dismiss();
		task.onCreateTask(false, this.downSource.sourceType);
	}
}
