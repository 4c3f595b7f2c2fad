package com.cyvolio.cloud.service;

import com.cyvolio.cloud.vod.data.VideoFormat;

/**
 * Outcome of one playback query: the task id, a code where 0 means playable, and the format that
 * was tried.
 */
public final class VodTaskResult {
    
    public int taskId = -1;
    public int code = -1;   // 0 is success
    public VideoFormat format = VideoFormat.flv;
    public Object data = null;
    
    public  VodTaskResult(final int taskId, final int code,
            final VideoFormat format) {
        this.taskId = taskId;
        this.code = code;
        this.format = format;
        // Always null after construction; no constructor argument sets it.
        this.data = null;
    }
}
