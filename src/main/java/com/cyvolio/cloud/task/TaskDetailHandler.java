/*
 * Main-thread message handler for the task detail panel: it takes task engine events, poster and
 * image loads, summary animation ticks and related-info results, and passes each to the panel's
 * update methods. The panel is held weakly, and a message is dropped once the panel is collected,
 * has no activity, or its activity is finishing. Most task events act only when the message's task
 * id matches the panel's current task, so events for other tasks are ignored. Add-task results
 * match on temporary file size instead, and only while the panel waits for a task it created.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.util.TaggedResult;
import com.cyvolio.cloud.task.util.TaskObserver;
import com.cyvolio.cloud.task.util.TaskRelatedInfo;
import com.cyvolio.cloud.util.AdvertiseInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

final class TaskDetailHandler extends Handler {

    /**
     * Weak, so pending messages do not keep a closed panel in memory; it is read once per message.
     */
    private WeakReference<TaskDetailPanel> fragmentRef = null;

    public TaskDetailHandler(TaskDetailPanel fragment) {
        fragmentRef = new WeakReference<TaskDetailPanel>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        TaskDetailPanel fragment = fragmentRef.get();
        if (fragment != null) {
            // Checked before the switch, so no case runs against a missing or finishing activity.
            if (fragment.activity == null) {
                return;
            }
            if (fragment.activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
            default:
                break;

            // arg1 is passed to the panel together with the deleted task.
            case TaskInfo.DELETE_TASK:
                TaskInfo info = (TaskInfo) msg.obj;
                if (info != null && info.mTaskId == fragment.taskInfo.mTaskId) {
                    TaskDetailPanel.onTaskDeleted(fragment, msg.arg1, info);
                }
                break;

            case TaskInfo.ADD_TASK_SUCCESS:
                TaskInfo created = (TaskInfo) msg.obj;
                // Matched by mTempFileSize against createdFileSize rather than by id, and only
                // while taskCreated is set; e.g. a recorded size of 1048576 matches only a created
                // task reporting that same value.
                if (fragment.taskCreated && created != null && created.mTempFileSize == fragment.createdFileSize) {
                    // The panel adopts the new task object, then clears the waiting flag, so a
                    // later success message with the same size is ignored.
                    fragment.taskInfo = created;
                    TaskDetailPanel.resetTaskCreated(fragment);
                    fragment.dismissEditDialog();
                    fragment.updateViews(fragment.taskInfo, false);
                    TaskDetailPanel.notifyActivity(fragment);
                }
                break;

            case TaskInfo.ADD_TASK_FAILED: {
                TaskInfo existing = (TaskInfo) msg.obj;
                // Same size match as the success case; on failure the panel keeps its current
                // task, shows a task-exists toast and stops waiting.
                if (fragment.taskCreated && existing != null && existing.mTempFileSize == fragment.createdFileSize) {
                    Context context = TaskDetailPanel.getAppContext(fragment);
                    ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                    ToastUtil.showToast(context, TaskDetailPanel.getAppContext(fragment).getString(R.string.task_detail_task_exists));
                    TaskDetailPanel.resetTaskCreated(fragment);
                    TaskDetailPanel.notifyActivity(fragment);
                }
                break;
            }

            case TaskInfo.PAUSE_TASK_SUCCESS:
                TaskInfo paused = (TaskInfo) msg.obj;
                // Views are redrawn only while the panel is in the foreground; otherwise the
                // update is skipped.
                if (paused != null && paused.mTaskId == fragment.taskInfo.mTaskId && TaskDetailPanel.isActivityForeground(fragment)) {
                    fragment.updateViews(paused, false);
                }
                break;

            case TaskInfo.PAUSE_TASK_FAILED: {
                TaskInfo pauseFailed = (TaskInfo) msg.obj;
                if (pauseFailed != null && pauseFailed.mTaskId == fragment.taskInfo.mTaskId) {
                    Context context = TaskDetailPanel.getAppContext(fragment);
                    ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                    ToastUtil.showToast(context, "\u4efb\u52a1\u6682\u505c\u5931\u8d25");
                    // Clears mIsOperating, which the resume button checks before it starts another
                    // operation.
                    pauseFailed.mIsOperating = false;
                    if (TaskDetailPanel.isActivityForeground(fragment)) {
                        fragment.updateViews(pauseFailed, false);
                    }
                }
                break;
            }

            case TaskInfo.RESUME_TASK_SUCCESS:
                TaskInfo resumed = (TaskInfo) msg.obj;
                if (resumed != null && resumed.mTaskId == fragment.taskInfo.mTaskId && DownloadService.getInstance() != null) {
                    // The state is read again from the service before redrawing, so this case is
                    // skipped while the service has no instance.
                    resumed.mTaskState = DownloadService.getInstance().getTaskState(resumed.mTaskId);
                    if (TaskDetailPanel.isActivityForeground(fragment)) {
                        fragment.updateViews(resumed, false);
                    }
                }
                break;

            case TaskInfo.RESUME_TASK_FAILED: {
                TaskInfo resumeFailed = (TaskInfo) msg.obj;
                if (resumeFailed != null && resumeFailed.mTaskId == fragment.taskInfo.mTaskId) {
                    Context context = TaskDetailPanel.getAppContext(fragment);
                    ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                    ToastUtil.showToast(context, "\u4efb\u52a1\u91cd\u542f\u5931\u8d25");
                    // As with a failed pause, clears mIsOperating so that a new resume can start.
                    resumeFailed.mIsOperating = false;
                    if (TaskDetailPanel.isActivityForeground(fragment)) {
                        fragment.updateViews(resumeFailed, false);
                    }
                }
                break;
            }

            case TaskInfo.TASK_STATE_CHANGED_NOTIFY:
                TaskInfo changed = (TaskInfo) msg.obj;
                if (changed != null && changed.mTaskId == fragment.taskInfo.mTaskId) {
                    // The task's state and failure code are passed to the panel together with it.
                    long errCode = changed.mTaskFailedCode;
                    TaskDetailPanel.onTaskOperated(fragment, changed, changed.mTaskState, errCode);
                }
                break;

            case 514:
                // 514 redraws the current task, if there is one, using no data from the message.
                if (fragment.taskInfo != null) {
                    fragment.updateViews(fragment.taskInfo, false);
                }
                break;

            case 10001:
                TaskInfo shown = fragment.taskInfo;
                // Only a shown task in state 1 reacts to this list; e.g. a list of three tasks
                // that contains the shown id triggers one redraw, and the loop stops there.
                if (1 == shown.mTaskState) {
                    ArrayList<TaskInfo> taskList = (ArrayList<TaskInfo>) msg.obj;
                    if (taskList != null && taskList.size() > 0) {
                        Iterator<TaskInfo> it = taskList.iterator();
                        while (it.hasNext()) {
                            TaskInfo t = it.next();
                            if (t.mTaskId == shown.mTaskId) {
                                // The panel's own task object is redrawn, not the list entry.
                                fragment.updateViews(shown, false);
                                break;
                            }
                        }
                    }
                }
                break;

            case 512:
                // 512 is sent by the click handler after the summary is toggled.
                TaskDetailPanel.animateSummary(fragment);
                break;

            case 513:
                TaskDetailPanel.refreshSummaryLines(fragment);
                break;

            case 1000:
                AdvertiseInfo posterInfo = (AdvertiseInfo) msg.obj;
                // The tag picks the target: an exact detail_poster, or a detail_clip or
                // detail_relres prefix; any other tag is ignored.
                if ("detail_poster".equals(posterInfo.tag)) {
                    fragment.posterInfo = posterInfo;
                    TaskDetailPanel.applyPoster(fragment, fragment.posterInfo);
                    fragment.loadPoster(fragment.taskInfo);
                } else if (posterInfo.tag != null && ((String) posterInfo.tag).startsWith("detail_clip")) {
                    String unused = TaskDetailPanel.TAG;
                    // onClipLoaded returns -1 when no clip view is to be added; otherwise that
                    // index goes with arg2 to addClipView.
                    int idx = TaskDetailPanel.onClipLoaded(fragment, posterInfo, msg.arg2);
                    if (-1 != idx) {
                        fragment.addClipView(fragment.taskInfo, msg.arg2, idx);
                    }
                } else if (posterInfo.tag != null && ((String) posterInfo.tag).startsWith("detail_relres") && posterInfo.data != null) {
                    // A related item is added only when its data is set, with arg2 as its
                    // position.
                    fragment.addRelatedView((Bitmap) posterInfo.data, msg.arg2);
                }
                break;

            case -2005440938:
                // A null object, such as a failed scale in ClipImageLoadTask, leaves the poster
                // background unchanged.
                if (msg.obj != null) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    AdvertiseInfo posterBgInfo = fragment.loadedBitmap;
                    // The poster background colour is drawn over a copy of the picture; e.g. a
                    // 200x300 bitmap yields a 200x300 ARGB_8888 copy.
                    int bgColor = fragment.activity.getResources().getColor(R.color.task_detail_poster_bg);
                    Bitmap bgBitmap = null;
                    // Draw the background color over a copy of the bitmap
                    if (bitmap != null) {
                        ColorDrawable bgDrawable = new ColorDrawable(bgColor);
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        bgDrawable.setBounds(0, 0, w, h);
                        bgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bgBitmap);
                        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
                        // Drawn after the bitmap, so the colour lies on top of it.
                        bgDrawable.draw(canvas);
                        // The source is recycled because only the copy is kept.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    // The tinted copy replaces loadedBitmap's data, which the drawable below then
                    // reads.
                    posterBgInfo.data = bgBitmap;
                    BitmapDrawable drawable = new BitmapDrawable(TaskDetailPanel.getResources(fragment), (Bitmap) fragment.loadedBitmap.data);
                    fragment.posterBgImage.setBackgroundDrawable(drawable);
                    TaskDetailPanel.startPosterBgAnimation(fragment);
                }
                break;

            case -2005440939:
                // -2005440939 hands the poster info to the panel, which loads its background.
                TaskDetailPanel.loadPosterBackground(fragment, (AdvertiseInfo) msg.obj);
                break;

            case TaskObserver.RESULT:
                // A failed cast or an exception from the panel is swallowed, and the message is
                // dropped.
                try {
                    TaggedResult result = (TaggedResult) msg.obj;
                    // Only results tagged with the panel's TAG belong to this panel.
                    if (TaskDetailPanel.TAG.equals(result.tag)) {
                        TaskDetailPanel.onRelatedInfoLoaded(fragment, (TaskRelatedInfo) result.result);
                    }
                } catch (Exception e) {
                }
                break;
            }
        }
    }
}
