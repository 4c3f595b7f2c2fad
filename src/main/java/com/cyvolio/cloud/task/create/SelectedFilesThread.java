/*
 * Worker thread started by DownloadClickListener for an existing BT task. It turns the selection
 * into an array of file indexes, passes them to the download service for the static mBtTask, then
 * posts MSG_ADDSUB_SUCCESS to mUIHandler, whose handler dismisses the waiting dialog and opens the
 * download list. All state it uses comes through the listener's activity and the static task.
 */
package com.cyvolio.cloud.task.create;

import com.cyvolio.cloud.service.DownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理勾选文件线程
 * 
 */
final class SelectedFilesThread extends Thread {

    /**
     * DownloadClickListener实例
     */
    final DownloadClickListener parent;

    SelectedFilesThread(DownloadClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void run() {

        // Appends the current selection to mSelectedBtIndex; entries already in that list stay in
        // it.
        for (int i = 0; i < parent.activity.mSelected.size(); i++) {
            parent.activity.mSelectedBtIndex.add(parent.activity.mSelected.get(i));
        }

        // One slot per mSelectedBtIndex entry; a null entry leaves its slot at 0.
        int[] selectFileIndex = new int[parent.activity.mSelectedBtIndex.size()];
        List<Integer> alreadyDownLoadFileIndex = new ArrayList<Integer>();
        for (int i = 0; i < parent.activity.mSelectedBtIndex.size(); i++) {
            if (parent.activity.mSelectedBtIndex.get(i) != null) {
                selectFileIndex[i] = parent.activity.mSelectedBtIndex.get(i).mFileIndex;

                boolean isExist = false;
                // Indexes found in mFileNotExistList are skipped; the rest are collected in
                // alreadyDownLoadFileIndex.
                for (int j = 0; j < parent.activity.mFileNotExistList.size(); j++) {
                    if (parent.activity.mFileNotExistList.get(j) == parent.activity.mSelectedBtIndex.get(i).mFileIndex) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    alreadyDownLoadFileIndex.add(parent.activity.mSelectedBtIndex.get(i).mFileIndex);
                }
            }
        }
        // Runs only when some, but not all, selected indexes are missing from mFileNotExistList.
        // Example: selected indexes 2, 5 and 7 with mFileNotExistList holding 5 give
        // alreadyDownLoadFileIndex 2 and 7, so the service first receives [2, 7].
        if (alreadyDownLoadFileIndex.size() > 0 && alreadyDownLoadFileIndex.size() < selectFileIndex.length) {
            int[] existIndextemp = new int[alreadyDownLoadFileIndex.size()];
            for (int x = 0; x < alreadyDownLoadFileIndex.size(); x++) {
                existIndextemp[x] = alreadyDownLoadFileIndex.get(x);
            }

            if (DownloadService.getInstance() != null) {
                // The task is paused only in states 1 and 0; the files are then set and the task
                // resumed.
                if (BtFileExplorerActivity.mBtTask.mTaskState == 1
                            || BtFileExplorerActivity.mBtTask.mTaskState == 0) {
                    DownloadService.getInstance().pauseTask(BtFileExplorerActivity.mBtTask.mTaskId);
                }
                DownloadService.getInstance().setSelectedFiles(BtFileExplorerActivity.mBtTask.mTaskId, existIndextemp);
                DownloadService.getInstance().resumeTask(BtFileExplorerActivity.mBtTask.mTaskId);
            }
        }

        // The full selection array follows in the same pause, set and resume order, so the last
        // setSelectedFiles call carries every selected index.
        if (DownloadService.getInstance() != null) {
            if (BtFileExplorerActivity.mBtTask.mTaskState == 1
                        || BtFileExplorerActivity.mBtTask.mTaskState == 0) {
                DownloadService.getInstance().pauseTask(BtFileExplorerActivity.mBtTask.mTaskId);
            }
            DownloadService.getInstance().setSelectedFiles(BtFileExplorerActivity.mBtTask.mTaskId, selectFileIndex);
            DownloadService.getInstance().resumeTask(BtFileExplorerActivity.mBtTask.mTaskId);
        }

        // The message is posted even when the service instance was null and nothing was changed.
        if (null != parent.activity.mUIHandler) {
            parent.activity.mUIHandler.sendEmptyMessage(BtFileExplorerActivity.MSG_ADDSUB_SUCCESS);
        }

    }
}
