/*
 * Handles the explorer's own UI messages. MSG_COMPARE_LIST prepares the selection and posts
 * MSG_UPDATE_LIST, which hides the progress view and shows either the list or a one-button dialog
 * when nothing can be downloaded. MSG_TORRENT_ERROR shows a toast and finishes, and
 * MSG_ADDSUB_SUCCESS, posted by SelectedFilesThread, dismisses the waiting dialog, opens the
 * download list on mBtTask and finishes.
 */
package com.cyvolio.cloud.task.create;

import com.cyvolio.cloud.R;
import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.task.DownloadListActivity;

/**
 * 通知消息监听器
 * 
 */
final class UiMessageCallback implements MessageListener {
    
    /** 
     * BtFileExplorerActivity实例
     */
    final BtFileExplorerActivity activity;

    /**
     * 构造函数
     * 
     * @param activity BtFileExplorerActivity实例
     */
    UiMessageCallback(BtFileExplorerActivity activity) {
        
        this.activity = activity;
    }
    
    /* (non-Javadoc)
     * @see com.cyvolio.cloud.device.MessageListener#onMessage(android.os.Message)
     */
    @Override
    public final void onMessage(Message msg) {
        int taskId;
        switch (msg.what) {

            case BtFileExplorerActivity.MSG_UPDATE_LIST: {
                
                activity.mProcess.setVisibility(View.GONE);
                // -1 when there is no BT task; the id goes to the dialog button, which opens task
                // detail.
                taskId = (BtFileExplorerActivity.mBtTask == null) ? -1 : BtFileExplorerActivity.mBtTask.mTaskId;
                // An empty or null list hides mRightBtn and the download button and shows a dialog
                // in place of the list.
                if (null == activity.mSeedInfos || activity.mSeedInfos.size() == 0) {
                    activity.mRightBtn.setVisibility(View.INVISIBLE);
                    activity.mdownloadBtn.setVisibility(View.INVISIBLE);
                    activity.popupOneBtnDialog(activity.getString(R.string.bt_no_file_to_download),
                                    new ConfirmDeleteClickListener(this, taskId));
                } else {
                    
                    activity.mListView.setVisibility(View.VISIBLE);
                    // The adapter reads mSeedInfos directly, so the redraw shows whatever the
                    // lists hold now.
                    activity.mAdapter.notifyDataSetChanged();
                    activity.mRightBtn.setVisibility(View.VISIBLE);
                    activity.mdownloadBtn.setVisibility(View.VISIBLE);
                }

                break;
            }

            case BtFileExplorerActivity.MSG_TORRENT_ERROR: {
                
                /*
                 * torrent文件出错后进入此处理分支。即不弹出对话框也不显示listview，
                 * 仅显示吐司。同时destroy界面。
                 */
                activity.mProcess.setVisibility(View.GONE);
                ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                ToastUtil.showToast(activity.getApplicationContext(), activity.getApplicationContext().getString(
                                                R.string.bt_torrent_error));

                activity.finish();
                break;
            }

            case BtFileExplorerActivity.MSG_COMPARE_LIST: {
                // With no BT task a single message is enough. With a task, the first message only
                // raises mCount; compareList and MSG_UPDATE_LIST follow from the second on.
                // Example: mCount 0 becomes 1 and waits, then 1 becomes 2 and proceeds, as does
                // any later message.
                if (null == BtFileExplorerActivity.mBtTask) {
                    // The selection is set before updateDownloadTxt runs, and the list is redrawn
                    // last through MSG_UPDATE_LIST.
                    activity.setDataSelected();
                    activity.updateDownloadTxt();
                    activity.mUIHandler.sendEmptyMessage(BtFileExplorerActivity.MSG_UPDATE_LIST);
                } else {
                    activity.mCount++;
                    if (activity.mCount >= 2) {
                        activity.setDataSelected();
                        activity.compareList();
                        activity.updateDownloadTxt();
                        activity.mUIHandler.sendEmptyMessage(BtFileExplorerActivity.MSG_UPDATE_LIST);
                    }
                }
                break;
            }
            case BtFileExplorerActivity.MSG_ADDSUB_SUCCESS: {
                
                activity.dismissWaitingProDialog();
                // Uses the id of the static mBtTask, the same task SelectedFilesThread updated.
                DownloadListActivity.openDownloadListFocused(activity, BtFileExplorerActivity.mBtTask.mTaskId);
                activity.finish();
                break;
            }
            default:
                break;
        }
        
    }
}
