/*
 * Dialog button handler that dismisses the dialog if there is one. It then reports false to
 * onCreateTask, using the type given at construction instead of a TaskParams source type.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

final class ThunderTaskCreateDialogListener implements DialogInterface.OnClickListener {
	private final ThunderTask task;
	private final int type;

	ThunderTaskCreateDialogListener(ThunderTask task, int type) {
		this.task = task;
		this.type = type;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (dialog != null)
			dialog.dismiss();
		task.onCreateTask(false, this.type);
	}
}
