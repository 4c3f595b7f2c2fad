/*
 * Decides which download tasks can be queried for on-demand playback, keeps them in a locked
 * pending list, and sends single or batch queries to VodRequestManager. VodQueryListener and
 * VodFormatFallbackListener handle the answers. They call back here to remove or resubmit tasks
 * and to pass results to the one registered VodCallback. A task stays pending from the moment it
 * is queued until a final answer or a cancel removes it.
 */
package com.cyvolio.cloud.service;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.vod.data.BatchInfoListener;
import com.cyvolio.cloud.vod.data.CanVodListener;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VodBatchItem;
import com.cyvolio.cloud.vod.data.VodBatchRequest;
import com.cyvolio.cloud.vod.data.VodRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播任务管理:
 * 向点播服务器询问是否可以点播，以及点播格式的管理
 */
public final class VodTaskManager {
    
    /**
     * Used as the prefix of batch request keys.
     */
    final static String TAG = VodTaskManager.class.getSimpleName();

    private final static Object sLock = new Object();
    private static VodTaskManager sInstance = null;

    VodCallback mCallback = null;
    // 点播任务
    private final ArrayList<VodTask> mPendingTasks = new ArrayList<VodTask>();
    
    // 批量查询的监听器做成员变量
    private final BatchInfoListener mResponseListener;
    // 单个任务ReqVodFormat的错误处理监听器
    private final CanVodListener mErrorListener;
    
    private VodTaskManager() {
        mResponseListener = new VodQueryListener(this);
        mErrorListener = new VodFormatFallbackListener(this);
    }

    /**
     * Lazy singleton. The lock is taken only while no instance exists yet, and the null check is
     * repeated inside it.
     */
    public static VodTaskManager getInstance() {
        if (null == sInstance) {
            synchronized (sLock) {
                if (null == sInstance) {
                    sInstance = new VodTaskManager();
                }
            }
        }
        return sInstance;
    }

    public final void setCallback(VodCallback callback) {
        mCallback = callback;
    }

    public final void clearCallback() {
        mCallback = null;
    }
    
    /**
     * Queues every candidate task that is not already pending and queries them in batches of at
     * most 20, starting in flv. Example: 45 candidates give batches of 20, 20 and 5, and the last
     * one is sent when the loop reaches the final index. A null or empty list does nothing.
     */
    public final void addTaskInfos(List<TaskInfo> taskInfos) {
        final int count = (null == taskInfos || taskInfos.isEmpty()) ? 0 : taskInfos.size();
        // 每批最多20个任务
        List<VodTask> batchVodTasks = new ArrayList<VodTask>(20);
        TaskInfo taskInfo = null;
        for (int i = 0; i < count; i++) {
            taskInfo = taskInfos.get(i);
            boolean add = isVodCandidate(taskInfo);
            // 已存在的点播任务，不再重复添加
         if (add && (null != findTask(taskInfo.mTaskId, false, false))) {
                add = false;
            }
            
            if (add) {
                // 标记为正在查询
                taskInfo.mCanVodFlag = 258;
                batchVodTasks.add(createVodTask(taskInfo));
                if (batchVodTasks.size() == 20) {
                    // 批量添加的处理
                    addVodTasks(batchVodTasks);
                    requestVodFormats(batchVodTasks, VideoFormat.flv);
                    batchVodTasks.clear();
                }
            }
            
            // 上面的批量处理结束后还必须处理最后剩余的一部分
            if (i == (count - 1) && (!batchVodTasks.isEmpty())) {
                // 批量添加的处理
                addVodTasks(batchVodTasks);
                requestVodFormats(batchVodTasks, VideoFormat.flv);
                batchVodTasks.clear();
            }
        }
 
    }    

    /**
     * Queues one candidate task and sends a single query through submitTask. Returns false when
     * the task is not a candidate or is already pending.
     */
    public final boolean addTaskInfo(TaskInfo taskInfo) {

        boolean needVod = isVodCandidate(taskInfo);
        // 已存在的点播任务，不再重复添加
        if (needVod && (null != findTask(taskInfo.mTaskId, false, false))) {
            needVod = false;
        }
        
        if(needVod) {
            // 标记为正在查询
            taskInfo.mCanVodFlag = 258;

            final VodTask task = createVodTask(taskInfo);
            addTask(task);
            submitTask(task);
        }
        
        return needVod;
    }
    
    /**
     * Removes a pending query and returns whether one existed. The flag goes back from 258 to 256
     * only when the query was still running, so a later add can queue it again.
     */
    public final boolean cancelTaskInfo(final TaskInfo taskInfo) {
        boolean isExist = false;
        if (null != taskInfo) {
            isExist = null != findTask(taskInfo.mTaskId, true, false);
            if (isExist
                    && (258 == taskInfo.mCanVodFlag)) {
                taskInfo.mCanVodFlag = 256;
            }
        }
        return isExist;
    }

    /**
     * Returns the first pending task with this id, or null. needRemove true always removes it.
     * Otherwise it is removed only when needRetry is set and no retries remain. The task is
     * returned even after removal.
     */
    final VodTask findTask(final int taskId,
            final boolean needRemove, final boolean needRetry) {
        boolean remove = needRemove;
        synchronized (mPendingTasks) {
            VodTask vodTask = null;
            final int count = mPendingTasks.size();
            for (int i = 0; i < count; i++) {
                vodTask = mPendingTasks.get(i);
                if (taskId == vodTask.taskId) {
                    // 满足条件回调错误结果
                    if (!needRemove) {
                        remove = needRetry && (!vodTask.canRetry());
                    }

                    // 满足条件移除执行完毕的点播任务
                    if (remove) {
                        mPendingTasks.remove(i);
                    }
                    return vodTask;
                }
            }// for end
        }
        return null;
    }

    private boolean addTask(final VodTask vodTask) {
        synchronized (mPendingTasks) {
            mPendingTasks.add(vodTask);
        }
        return true;
    }

    private boolean addVodTasks(final List<VodTask> vodTasks) {
        synchronized (mPendingTasks) {
            mPendingTasks.addAll(vodTasks);
        }
        return true;
    }

    /**
     * A task is a candidate only if all of these hold: its flag is 256 or 259, its type is not 1
     * or 7, its state is not 5 or 3, its URL is not null, empty or only whitespace, and its file
     * name resolves to the video category. A null task is never a candidate.
     */
    private static boolean isVodCandidate(final TaskInfo taskInfo) {
        boolean needVod = false;
        if (null != taskInfo) {
            // 点播标志、任务类型和任务状态的过滤
            needVod = (256 == taskInfo.mCanVodFlag
                    || 259 == taskInfo.mCanVodFlag)
                    && (1 != taskInfo.mTaskType)
                    && (7 != taskInfo.mTaskType)
                    && (5 != taskInfo.mTaskState)
                    && (3 != taskInfo.mTaskState);

           // check url
            if (needVod &&
                    ((null == taskInfo.mUrl)
                    || (0 == taskInfo.mUrl.length())
                    || (0 == taskInfo.mUrl.trim().length())
                    )) {
                needVod = false;
            }

            // 对视频文件类型才发起点播查询请求
            needVod = needVod && (FileCategoryResolver.resolve(taskInfo.mFileName) == FileCategory.E_VIDEO_CATEGORY);
        }

        return needVod;
    }

    private static VodTask createVodTask(final TaskInfo taskInfo) {
        return new VodTask(taskInfo.mTaskId,
                taskInfo.mFileName, taskInfo.cid,
                taskInfo.gcid, taskInfo.mFileSize, taskInfo.mUrl);
    }

    /**
     * Batch keys are the tag plus the current time in milliseconds. Single keys are just the task
     * id as a string, which VodFormatFallbackListener parses back into the id.
     */
    private static String buildRequestKey(final int taskId,
            final boolean isBatchReq) {
        final StringBuilder keyBuilder = new StringBuilder();
        if (isBatchReq) {
            keyBuilder.append(TAG).append("-")
            .append(String.valueOf(System.currentTimeMillis()));
        } else {
            keyBuilder.append(String.valueOf(taskId));
        }
        return keyBuilder.toString();
    }

    /**
     * Wraps one outcome in a one-element list. Nothing is built when no callback is set.
     */
    final void notifyCallback(final int taskId,
            final int errorCode, final VideoFormat videoFormat) {
        if (null != mCallback) {
            final VodTaskResult taskResult = new VodTaskResult(
                    taskId, errorCode, videoFormat);
            final ArrayList<VodTaskResult> arrayList = new ArrayList<VodTaskResult>(1);
            arrayList.add(taskResult);
            mCallback.onResults(arrayList);
        }
    }

    /**
     * Passes the list only when a callback is set and the list is not null or empty.
     */
    final void notifyCallbackList(final List<VodTaskResult> taskResults) {
        if (null != mCallback) {
            if (null != taskResults && !taskResults.isEmpty()) {
                mCallback.onResults(taskResults);
            }
        }
    }
    
    final void submitTask(final VodTask vodTask) {
        // The attempt is counted before the request is sent, so canRetry in the listener already
        // includes this try.
        vodTask.nextRetryCount();
        // 向点播服务发起查询请求
        VodRequestManager.getInstance().getVodInfo(
                vodTask.fileName, vodTask.cid,
                vodTask.gcid, vodTask.fileSize,
                vodTask.url, vodTask.mFormat,
                buildRequestKey(vodTask.taskId, false),
                mErrorListener);
    }

    /**
     * Sends one batch request for all given tasks in the given format. Each task's attempt count
     * goes up by one. The format comes from the argument, not from each task's mFormat.
     */
    final void requestVodFormats(final List<VodTask> tasks, final VideoFormat format) {
        if (null != tasks && (!tasks.isEmpty())) {
            final int size = tasks.size();
            new StringBuilder()
                    .append("reqsize[").append(size).append("]");
            VodTask vodTask = null;
            VodBatchItem item = null;
            final VodBatchRequest request = new VodBatchRequest();
            request.format = format;
            List<VodBatchItem> itemList = new ArrayList<VodBatchItem>(size);
            for (int i = 0; i < size; i++) {
                vodTask = tasks.get(i);
                vodTask.nextRetryCount();
                item = new VodBatchItem();
                item.id = vodTask.taskId;
                item.srcUrl =  vodTask.url;
                item.gcid = vodTask.gcid;
                item.cid = vodTask.cid;
                item.fileSize = vodTask.fileSize;
                itemList.add(item);
            }
            request.items = itemList;
            VodRequestManager.getInstance().requestBatchInfo(
                    buildRequestKey(-1, true),
                    request, mResponseListener);
        }// if-end

    }
}
