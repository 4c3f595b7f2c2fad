/*
 * Dialog button handler that creates a URL download task through the running DownloadService once
 * the user confirms. It dismisses the dialog and creates the task from the details captured at
 * construction. It then reports the download source, marks downloading as started app-wide, and
 * finally tells onCreateTask the outcome with the source type.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;
import android.os.Handler;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.service.DownloadService;

final class ThunderTaskDownloadConfirmListener implements DialogInterface.OnClickListener {
	private final ThunderTask task;

	private final String hash;

	private final String name;

	private final TaskParams downSource;

	private final String referer;

	private final String cookie;

	private final long fileSize;

	private final int taskType;

	private final String filePath;

	private final Handler handler;
	private final String url;

	ThunderTaskDownloadConfirmListener(ThunderTask task, String name,
			String url, long fileSize, String referer, String hash,
			TaskParams downSource, String cookie, int taskType,
			String filePath, Handler handler) {
		this.task = task;
		this.name = name;
		this.url = url;
		this.fileSize = fileSize;
		this.referer = referer;
		this.hash = hash;
		this.downSource = downSource;
		this.cookie = cookie;
		this.taskType = taskType;
		this.filePath = filePath;
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null)
			dialog.dismiss();
		DownloadService service = DownloadService.getInstance();
		// Without a service instance no task can be created. The listener reports false and skips
		// the source report and the started flag.
		if (service == null) {
			task.onCreateTask(false, downSource.sourceType);
			return;
		}
		// Every argument comes from the constructor except the false placed between hash and the
		// source type.
		service.createUrlTask(name, url, fileSize, referer, hash, false,
				downSource.sourceType, cookie, taskType, filePath, handler);
		task.reportDownSrc(downSource);
		BrothersApplication.getInstance().setDownloadStarted(true);
		// The success report comes last, after the source has been reported and the app-wide
		// started flag set.
		task.onCreateTask(true, downSource.sourceType);
	}
}
