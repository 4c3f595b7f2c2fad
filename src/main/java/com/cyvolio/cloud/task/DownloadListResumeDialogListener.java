/*
 * Dialog button handler that confirms resuming downloads. It closes the resume dialog, marks
 * downloading as started app-wide, and then resumes either one task or the whole batch.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.TaskInfo;

final class DownloadListResumeDialogListener implements DialogInterface.OnClickListener {
	private final DownloadListFragment fragment;

	private final TaskInfo taskInfo;

	DownloadListResumeDialogListener(DownloadListFragment fragment, TaskInfo taskInfo) {
		this.fragment = fragment;
		this.taskInfo = taskInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (fragment.mResumeTaskDialog != null) {
			fragment.mResumeTaskDialog.dismiss();
			fragment.mResumeTaskDialog = null;
		}
		BrothersApplication.getInstance().setDownloadStarted(true);
		// A null taskInfo selects onBatchStartTasks instead of resuming a single task.
		if (taskInfo != null) {
			fragment.resumeTask(taskInfo);
		} else {
			fragment.onBatchStartTasks();
		}
	}
}
