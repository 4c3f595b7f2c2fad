/*
 * Handles the answer to a single-task playback query sent by VodTaskManager.submitTask. On success
 * it drops the task and reports code 0. On failure it switches between flv and mp4 and resubmits
 * while retries remain, and otherwise drops the task and reports -1.
 */
package com.cyvolio.cloud.service;

import com.cyvolio.cloud.vod.data.CanVodListener;
import com.cyvolio.cloud.vod.data.CanVodResponse;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VodPlayInfo;

final class VodFormatFallbackListener implements CanVodListener {
    
    private final VodTaskManager owner;
    VodFormatFallbackListener(final VodTaskManager owner){
        this.owner = owner;
    }

    @Override
    public final void onCanVodResult(final int errorCode, final int command,
            final Object args, final VodPlayInfo playInfo,
            final CanVodResponse canVodResponse) {
        
        // args is the request key, which for single requests is the task id as a string. A key
        // that does not parse leaves -1, and the answer is ignored.
        int taskId = -1;
        try {
            taskId = Integer.valueOf((String)args);
        } catch (Exception e) {
        }
        
        // call VodTaskManager
        if(-1 != taskId) {
                final boolean needRetry = true;
                // With needRetry true, a task with no retries left is already removed here but
                // still returned, so the branches below can report on it.
                final VodTask vodTask =
                    owner.findTask(taskId, false, needRetry);
                if (null != vodTask) {
                    // Success needs every part to be OK: no error, command 0, play info and
                    // response present, and a response ret of 0.
                    if((0 == errorCode)
                            && (0 == command)
                            && (null != playInfo)
                            && (null != canVodResponse)
                            && (0 == canVodResponse.getRet())) {
                        // 点播请求完成进行移除任务和回调通知
                        owner.findTask(taskId, true, false);
                        // 通知回调接口对该任务的点播查询完成
                        owner.notifyCallback(taskId, 0, playInfo.format);
                    }
                    else if((null != playInfo)
                            && (playInfo.format.ordinal() == VideoFormat.flv.ordinal())) {
                        // cannot vod with flv, try mp4 again
                        if(vodTask.canRetry()) {
                            // An flv failure with retries left is resubmitted as mp4; submitTask
                            // counts the attempt.
                            vodTask.mFormat = VideoFormat.mp4;
                            owner.submitTask(vodTask);
                        }
                        else {
                            owner.findTask(taskId, true, false);
                            // 通知回调接口对该任务的点播查询完成
                            owner.notifyCallback(taskId, -1, playInfo.format);
                        }
                    }
                    else {   // cannot vod with mp4, try flv again (or mp4 if flv failed without play info)
                        if(vodTask.canRetry()) {
                            // Picks the next format. A failure without play info while the format
                            // was flv moves to mp4; any other failure moves to flv. Example: mp4
                            // fails with play info, so the next try is flv.
                            vodTask.mFormat = ((null == playInfo) && (VideoFormat.flv == vodTask.mFormat))
                                    ? VideoFormat.mp4 : VideoFormat.flv;
                            owner.submitTask(vodTask);
                        }
                        else {
                            // With no retries left, the task is dropped and -1 is reported. The
                            // format in the report is the one from play info if present, else the
                            // task's current format.
                            owner.findTask(taskId, true, false);
                            // 通知回调接口对该任务的点播查询完成
                            owner.notifyCallback(taskId, -1,
                                    (null != playInfo) ? playInfo.format : vodTask.mFormat);
                        }
                    }
                }
        }
    }
}
