/*
 * Dialog button handler that starts a BT download through the running DownloadService when the
 * user confirms. It passes the root path, source file path and file type array captured at
 * construction. After that it reports the download source, sets the app-wide started flag and
 * reports success to onCreateTask.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;
import android.os.Handler;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.service.DownloadService;

final class ThunderTaskDownloadDialogListener implements DialogInterface.OnClickListener {
	private final TaskParams downSource;
	private final String fileSourcePath;
	private final Handler handler;
	private final int[] fileTypes;
	private final ThunderTask task;
	private final int download_from;
	private final String mRootPath;
	private final int type;

	ThunderTaskDownloadDialogListener(ThunderTask task, String mRootPath, String fileSourcePath, int[] fileTypes,
			int download_from, Handler handler, TaskParams downSource, int type) {
		this.task = task;
		this.mRootPath = mRootPath;
		this.fileSourcePath = fileSourcePath;
		this.fileTypes = fileTypes;
		this.download_from = download_from;
		this.handler = handler;
		this.downSource = downSource;
		this.type = type;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null)
			dialog.dismiss();
        DownloadService service = DownloadService.getInstance();
        // If no service instance exists, creation is reported as false using the constructor's
        // type, and nothing else runs.
        if (service == null) {
            task.onCreateTask(false, this.type);
            return;
        }
        // The false argument sits between fileTypes and download_from. The remaining values are
        // the constructor's.
        service.createBtTask(this.mRootPath, this.fileSourcePath, this.fileTypes, false,
				this.download_from, this.handler);
        task.reportDownSrc(this.downSource);
        BrothersApplication.getInstance().setDownloadStarted(true);
        // Success is reported with the constructor's type, while downSource is used only for
        // reportDownSrc.
        task.onCreateTask(true, this.type);
	}
}
