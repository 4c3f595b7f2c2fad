/*
 * Dialog button handler that creates a download task through the running DownloadService when the
 * user confirms. The task is built either from a download url or from a root path. After creating
 * it, the listener reports the source, sets the app-wide started flag and reports success to
 * onCreateTask with the source type from the captured TaskParams.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;
import android.os.Handler;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.service.DownloadService;

final class ThunderTaskDownloadUrlListener implements DialogInterface.OnClickListener {
	private final TaskParams downSource;
	private final String mRootPath;
	private final String mDownUrl;
	private final Handler handler;
	private final ThunderTask task;
	private final String cookie;
	private final long fileSize;
	private final String gcid;
	private final String hash;
	private final int taskType;
	private final String referer;

	ThunderTaskDownloadUrlListener(ThunderTask task,
			String mRootPath, String mDownUrl, 
			String gcid, String hash, long fileSize,
			TaskParams downSource, String cookie, int taskType, String referer,
			Handler handler) {
		this.task = task;
		this.mRootPath = mRootPath;
		this.mDownUrl = mDownUrl;
		this.gcid = gcid;
		this.hash = hash;
		this.fileSize = fileSize;
		this.downSource = downSource;
		this.cookie = cookie;
		this.taskType = taskType;
		this.referer = referer;
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null)
			dialog.dismiss();

		DownloadService service = DownloadService.getInstance();
		// With no service instance, creation is reported as false, and the source report and
		// started flag are skipped.
		if (service == null) {
			task.onCreateTask(false, downSource.sourceType);
			return;
		}
		// Use the download url only when no root path was given
		if ((mRootPath == null) && (mDownUrl != null))
			service.createTaskWithUrl(gcid, hash, mDownUrl, fileSize, false, downSource.sourceType, cookie, taskType, referer, handler);
		else
			service.createTaskWithPath(gcid, hash, mRootPath, fileSize, false, downSource.sourceType, cookie, taskType, referer, handler);
		// Both branches pass the same gcid, hash, fileSize, false, source type, cookie, taskType,
		// referer and handler. If mRootPath and mDownUrl are both null, the path variant runs with
		// a null root path.
		task.reportDownSrc(downSource);
		BrothersApplication.getInstance().setDownloadStarted(true);
		task.onCreateTask(true, downSource.sourceType);
	}
}
