/*
 * One pending playback query for a task: the file details sent to the server, the format to ask
 * for, and a count of attempts that limits retries.
 */
package com.cyvolio.cloud.service;

import com.cyvolio.cloud.vod.data.VideoFormat;

final class VodTask {
	
    public final int taskId;
    public final String fileName; 
    public final String cid;   
    public final String gcid; 
    public final long fileSize; 
    public final String url; 
    /**
     * Counts the requests sent; every submit or batch request increases it by one.
     */
    private int mRetryCount = 0;
    /**
     * Starts as flv; the fallback listeners switch it between flv and mp4 before a resubmit.
     */
    public VideoFormat mFormat = VideoFormat.flv;

    public VodTask(final int taskId, final String fileName, final String cid, final String gcid,
            final long fileSize, final String url) {
		this.taskId = taskId;
		this.fileName = fileName;
		this.cid = cid;
		this.gcid = gcid;
		this.fileSize = fileSize;
		this.url = url;
		mRetryCount = 0;
	}

	/**
	 * Returns the count before the increase, so the first call gives 0.
	 */
	public final int nextRetryCount() {
	    int ret = mRetryCount;
	    mRetryCount++;
        return ret;
    }

	public final boolean canRetry() {
	    final int DEFAULT_MAX_RETRY = 2;
        // Allows more tries only while fewer than two requests have been sent: true at 0 or 1,
        // false from 2 on.
        return mRetryCount < DEFAULT_MAX_RETRY;
	}

    @Override
    public final boolean equals(final Object o) {
        // Identity is checked first. Otherwise two VodTasks are equal when their task ids match,
        // whatever their other fields.
        boolean ret = super.equals(o);
        if (!ret) {
            ret = (o instanceof VodTask)
                    && (((VodTask) o).taskId == taskId);
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        // Built from taskId alone, so it agrees with equals.
        return 17 * 31 + taskId;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("taskId[").append(String.valueOf(taskId)).append("]");
        sb.append("cid[").append(cid).append("]");
        sb.append("gcid[").append(gcid).append("]");
        return sb.toString();
    }
}
