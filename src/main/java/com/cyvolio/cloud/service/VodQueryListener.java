/*
 * Handles the answer to a batch playback query from VodTaskManager.requestVodFormats. On success
 * it reports one result per known task and removes it from the pending list. If the whole batch
 * fails, it reports tasks with no retries left as failed and resends the others in the other
 * format.
 */
package com.cyvolio.cloud.service;

import com.cyvolio.cloud.vod.data.BatchInfoListener;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VodBatchItem;
import com.cyvolio.cloud.vod.data.VodBatchItemResult;
import com.cyvolio.cloud.vod.data.VodBatchRequest;
import com.cyvolio.cloud.vod.data.VodBatchResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class VodQueryListener implements BatchInfoListener {
    
    private final VodTaskManager owner;
    VodQueryListener(final VodTaskManager owner){
        this.owner = owner;
    }
    
    @Override
    public final void onBatchInfoResult(final int errorCode, final int reqRtn,
            final VodBatchRequest batchRequest,
            final VodBatchResponse batchResponse) {
        if (null != batchRequest) {
            new StringBuilder()
                    .append("errorCode[").append(errorCode)
                    .append("]")
                    .append("reqrtn[").append(reqRtn)
                    .append("]")
                    .append("format[").append(batchRequest.format)
                    .append("]");

        }

        // 批量请求完成后的处理
        if ((0 == errorCode)
                && (0 == reqRtn)
                && (null != batchRequest)
                && (null != batchResponse)
                && (0 == batchResponse.ret)) {

            // Results are read from the response map's values, so their order follows the map, not
            // the order of the request.
            final Collection<VodBatchItemResult> itemResults = batchResponse.resultMap.values();
            final List<VodTaskResult> taskResults = new ArrayList<VodTaskResult>();
            for (VodBatchItemResult itemResult : itemResults) {
                final int taskId = itemResult.id;
                // Each task found is removed from pending. Results for ids no longer pending are
                // skipped.
                final VodTask vodTask = owner.findTask(taskId, true, false);
                if (null != vodTask) {
                    // The result starts at -1 and becomes 0 only when the item succeeded and lists
                    // at least one quality. Either way it carries the batch's format.
                    final VodTaskResult taskResult = new VodTaskResult(taskId, -1, batchRequest.format);
                    if (0 == itemResult.result
                            && null != itemResult.qualities
                            && !itemResult.qualities.isEmpty()) {
                        taskResult.code = 0;
                    }

                    taskResults.add(taskResult);
                }
            }// for-each

            owner.notifyCallbackList(taskResults);
        }// if reqrtn == 0
        else if (null != batchRequest
                && null != batchRequest.items) {

            // 两种可能要重试：
            // 1. 批量请求总的途错误
            // 2. 单个任务有途错误
            List<VodTaskResult> failedResults = new ArrayList<VodTaskResult>();
            VideoFormat videoFormat = VideoFormat.flv;
            // Swaps the format: flv becomes mp4, and any other format becomes flv.
            videoFormat = (batchRequest.format.ordinal() == VideoFormat.flv.ordinal()) ? VideoFormat.mp4
                    : VideoFormat.flv;
            final List<VodBatchItem> resetVodBatchItems = batchRequest.items;
            final List<VodTask> reqVodTasks = new ArrayList<VodTask>();
            for (VodBatchItem item : resetVodBatchItems) {
                final int taskId = item.id;
                // needRetry true removes a task whose retries are used up, but still returns it
                // for the check below.
                final VodTask vodTask = owner.findTask(taskId, false, true);
                if (null != vodTask) {
                    // Example: a task starts at 0 attempts, and the first batch makes it 1. After
                    // a failure, 1 < 2 allows one retry in the other format, which makes it 2. A
                    // second failure then reports it as -1.
                    if (vodTask.canRetry()) {
                        reqVodTasks.add(vodTask);
                    } else {
                        failedResults.add(new VodTaskResult(taskId, -1, batchRequest.format));
                        owner.findTask(taskId, true, false);
                    }
                }
            }

            // Failures are reported before the retry batch is sent. An empty retry list sends
            // nothing.
            owner.notifyCallbackList(failedResults);
            // 以另一种格式再尝试获取一次
            owner.requestVodFormats(reqVodTasks, videoFormat);
        }
        else {
        }

    }
}
