/*
 * Handles the download button in one of three ways. With nothing selected it only shows a toast.
 * When mIsBTExist is false it creates a new BT task from the torrent file and reports to
 * mBtTaskHandler. Otherwise it either restarts the existing task (mIsFolderExist false) or shows a
 * waiting dialog and hands the selection to SelectedFilesThread, which updates the task's files
 * off the UI thread.
 */
package com.cyvolio.cloud.task.create;

import android.view.View;

import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.util.TorrentUtil;

/**
 * 下载按钮监听器
 * 
 */
final class DownloadClickListener implements View.OnClickListener {
    
    /** 
     * BtFileExplorerActivity实例
     */
    final BtFileExplorerActivity activity;

    /**
     * 构造函数
     * 
     * @param activity BtFileExplorerActivity实例
     */
    DownloadClickListener(BtFileExplorerActivity activity) {
        
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        
        if (activity.mSelected.size() == 0) {
            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(activity.getApplicationContext(), "请至少选择一个文件");
        }
        else if (!activity.mIsBTExist) {
            final String name = TorrentUtil.getFileName(activity.mTorrentPath);
            // The task name is taken from the torrent file's path and the file indexes come from
            // the activity's current selection.
            final int[] arraycId = activity.getDownloadSeedArray();
            
            activity.createBtTask(activity.mTorrentPath, name, arraycId, 0, activity.mReportType, activity.mBtTaskHandler);
            
        }
        else {
            if (!activity.mIsFolderExist) {
                
                // When getInstance returns null this click does nothing, and no message reaches
                // mBtTaskHandler.
                if (DownloadService.getInstance() != null) {
                    DownloadService.getInstance().restartTask(BtFileExplorerActivity.mBtTask.mTaskId,
                                1, activity.mBtTaskHandler);
                }
            }

            else {
                // The waiting dialog is dismissed by UiMessageCallback on MSG_ADDSUB_SUCCESS,
                // which the thread posts when it is done.
                activity.showWaitingProDialog();
                // The thread reaches the activity through this listener's activity field.
                new SelectedFilesThread(this).start();
            }
            
        }
    }
}
