/*
 * Receives file transfer task events from the transfer manager and turns them into app-side
 * reactions. When a task is created while the app is running, it opens the transfer screen unless
 * the file list screen is already showing. It then sets the server manager's shared static
 * isTransferring flag. When a task ends, it looks up the task by id, hands the success flag (error
 * code 0) and the task to the manager's end handler, and then clears that flag.
 */
package com.cyvolio.cloud.tmp;

import com.cyvolio.cloud.device.ActivityChecker;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.thundermp.filetrans.FileTransferCallback;
import com.cyvolio.thundermp.filetrans.FileTransferManagerHelper;
import com.cyvolio.thundermp.filetrans.FileTransferTask;

final class TmpFileTransferCallback implements FileTransferCallback {

    @Override
    public final void onFileTransferTaskCreate(int taskId, long fileSize, String srcFilePath, String destFilePath) {
        String tag = TmpServerManager.TAG;
        new StringBuilder("onFileTransferTaskCreate , fileSize = ").append(fileSize).append(" , srcFilePath = ").append(srcFilePath).append(" , destFilePath = ").append(destFilePath).append(" , taskId = ").append(taskId).append(" , time = ").append(System.currentTimeMillis());
        if (ActivityChecker.isAppRunning(BrothersApplication.getInstance().getApplicationContext())){
            boolean isPCFileListRunning = ActivityChecker.isActivityRunning(BrothersApplication.getInstance().getApplicationContext(), PCTransferFileListActivity.class);
            // The transfer screen opens in mode 1 with page "pc" only when the file list screen is
            // not running, so an open list screen is not covered by another activity.
            if (!isPCFileListRunning) {
                TransferFileHelper.startPCTransferActivity((short) 1, null, "pc", null);
            }
        }
        TmpServerManager.isTransferring = true;
    }

    @Override
    public final void onFileTransferTaskEnd(int taskId, int errCode) {
        FileTransferManagerHelper fileTransferManagerHelper = FileTransferManagerHelper.getInstance();
        // handleFileTransferEnd checks for a null task, so a lookup that returns null still
        // reports the outcome, just without a path or extension.
        FileTransferTask task = fileTransferManagerHelper.getFileTransTask(taskId);
        String tag = TmpServerManager.TAG;
        new StringBuilder("onFileTransferTaskEnd , errCode = ").append(errCode).append(" , taskId = ").append(taskId).append(" , task = ").append(task);
        TmpServerManager.handleFileTransferEnd(errCode == 0, task);
        // The flag is cleared after the end handling, whatever the error code was.
        TmpServerManager.isTransferring = false;
    }

    @Override
    public final void onFileTransferTaskProgressChanged(int taskId, long finishSize, int speed) {
        String TAG = TmpServerManager.TAG;
        new StringBuilder("onFileTransferTaskProgressChanged, speed = ").append(speed).append(" , finishSize = ").append(finishSize).append(" , taskId = ").append(taskId);
    }
}
