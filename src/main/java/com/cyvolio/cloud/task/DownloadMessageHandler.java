/*
 * Dispatches messages for the download list screen. Each what code maps to fragment calls that
 * refresh the list, report pause, resume and delete results, show batch-operation toasts, toggle
 * the network tip, or pass on advert and poster data. The fragment is held weakly, and a message
 * is dropped once the fragment is collected or detached, so queued messages never reach a dead
 * screen. Each code reads obj, arg1 and arg2 in its own way.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.resource.PosterInfo;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.util.AdvertiseInfo;

import java.lang.ref.WeakReference;

final class DownloadMessageHandler extends Handler {
    // 弱引用，避免泄露context
    private final WeakReference<DownloadListFragment> fragmentRef;

    private DownloadMessageHandler(DownloadListFragment owner) {
        fragmentRef = new WeakReference<DownloadListFragment>(owner);
    }

    /**
     * The byte argument is ignored; this package-visible constructor only forwards to the private
     * one.
     */
    DownloadMessageHandler(DownloadListFragment owner, byte b) {
        this(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        // This is null once the fragment has been garbage-collected.
        DownloadListFragment fragment = fragmentRef.get();
        // fragment未detach时才处理消息
        if (fragment != null && !fragment.isDetached()) {
            switch (msg.what) {

                // Unlike 10000, these codes skip updateTasksToListView and only send a change
                // notification.
                case 10001:
                case 115:
                    fragment.notifyTaskListChanged(false, 0, false, -1);
                    return;

                // The list contents are updated before the change notification is sent.
                case 10000:
                    fragment.updateTasksToListView(-1, false);
                    fragment.notifyTaskListChanged(true, -1, false, -1);
                    return;

                case DownloadListFragment.MSG_ID_SEND_SEENTASKS:
                    fragment.notifyTaskSeekToDe();
                    return;

                case DownloadListFragment.MSG_ID_REFRESH_LIST:
                    fragment.updateTasksToListView(-1, true);
                    return;

                case DownloadListFragment.MSG_ID_ADJUST_NUMBER:
                    fragment.showStorageView();
                    return;

                case 114:
                    fragment.updateNumberFlagWidget(msg.arg1);
                    return;

                // Each task result case passes obj on only when it is non-null, and the failure
                // cases also pass arg1.
                case TaskInfo.PAUSE_TASK_SUCCESS:
                    if (msg.obj != null) {
                        fragment.onPauseTaskSuccess((TaskInfo) msg.obj);
                    }
                    return;

                case TaskInfo.PAUSE_TASK_FAILED:
                    if (msg.obj != null) {
                        fragment.onPauseTaskFail((TaskInfo) msg.obj, msg.arg1);
                    }
                    return;
                case TaskInfo.RESUME_TASK_SUCCESS:
                    if (msg.obj != null) {
                        fragment.onResumeTaskSuccess((TaskInfo) msg.obj);
                    }
                    return;
                case TaskInfo.RESUME_TASK_FAILED:
                    if (msg.obj != null) {
                        fragment.onResumeTaskFail((TaskInfo) msg.obj, msg.arg1);
                    }
                    return;
                // obj reaches onDeleteTask without a null check, together with arg1, and the
                // storage view is refreshed afterwards.
                case TaskInfo.DELETE_TASK:
                    fragment.onDeleteTask(msg.arg1, (TaskInfo) msg.obj);
                    fragment.refreshStorageView();
                    return;
                // Batch delete finished. An arg1 of 0 shows the success toast, and any other value
                // shows a failure toast using arg2 as its count. The steps below then apply the
                // result, close the waiting dialog, reload the list, leave edit mode and refresh
                // storage, in that order.
                case 99:
                    if (msg.arg1 == 0) {
                        Context context = fragment.getApplicationContext();
                        ToastType toastType = ToastType.XLTOAST_TYPE_SUC;
                        ToastUtil.show(context, BrothersApplication.getInstance().getApplicationContext().getString(R.string.batch_delete_done));
                    } else {
                        Context context = fragment.getApplicationContext();
                        ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                        ToastUtil.show(context, BrothersApplication.getInstance().getApplicationContext().getString(R.string.batch_delete_failed_count, msg.arg2));
                    }
                    fragment.onDeleteTasks(msg.obj, false);
                    fragment.getBatchOperateTasks(2);
                    fragment.dismissBatchDelDialog();
                    fragment.updateTasksToListView(-1, false);
                    fragment.exitEditMode(false);
                    fragment.refreshStorageView();
                    return;
                // This keeps the batch-delete dialog up to date by passing arg1 and arg2 straight
                // through.
                case 113:
                    fragment.updateBatchDelDialog(msg.arg1, msg.arg2);
                    return;
                // As with the task results, a state change is passed on only with a non-null
                // TaskInfo.
                case TaskInfo.TASK_STATE_CHANGED_NOTIFY:
                    if (msg.obj != null) {
                        fragment.onTaskStateChanged((TaskInfo) msg.obj);
                    }
                    return;

                // Batch start finished. arg1 is the failure count, and the alarm toast appears
                // only when it is nonzero; for example, 2 reports two failed tasks. Case 98 does
                // the same for batch pause.
                case 97:
                    if (msg.arg1 != 0) {
                        Context context = fragment.getApplicationContext();
                        ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                        ToastUtil.show(context, BrothersApplication.getInstance().getApplicationContext().getString(R.string.batch_start_failed_count, msg.arg1));
                    }
                    fragment.getBatchOperateTasks(1);
                    fragment.handleBatchOperatingResult(msg.obj);
                    fragment.notifyTaskListChanged(false, 0, false, -1);
                    return;

                case 98:
                    if (msg.arg1 != 0) {
                        Context context = fragment.getApplicationContext();
                        ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                        ToastUtil.show(context, BrothersApplication.getInstance().getApplicationContext().getString(R.string.batch_pause_failed_count, msg.arg1));
                    }
                    fragment.getBatchOperateTasks(1);
                    fragment.handleBatchOperatingResult(msg.obj);
                    fragment.notifyTaskListChanged(false, 0, false, -1);
                    return;

                case 10002:
                    // Only the STATE_NETWORK_GOOD bit of mNetAndSDCardState changes, e.g. clearing it turns
                    // 0x4F into 0x0F. arg1 of 1 clears it and shows the tip; any other value
                    // sets it and hides the tip.
                    if (1 == msg.arg1) {
                        fragment.mNetAndSDCardState &= ~DownloadListFragment.STATE_NETWORK_GOOD;
                        fragment.showTip("type_check_network", true);
                    } else {
                        fragment.mNetAndSDCardState |= DownloadListFragment.STATE_NETWORK_GOOD;
                        fragment.hideTip("type_check_network");
                    }
                    return;

                // A null AdvertiseInfo is ignored; otherwise only its img field is passed on.
                case 1000:
                    AdvertiseInfo advertiseInfo = (AdvertiseInfo) msg.obj;
                    if (advertiseInfo != null) {
                        fragment.onGetAdvertiseImg(advertiseInfo.img);
                        return;
                    }
                    return;
                case 11001:
                    // There is no null check here, so this code needs a PosterInfo in obj; arg1 is
                    // passed along with its poster.
                    PosterInfo posterInfo = (PosterInfo) msg.obj;
                    fragment.onGetResourcePosterInfo(msg.arg1, posterInfo.poster);
                    return;
                // Any other code is dropped.
                default:
                    return;
            }
        }
    }
}
