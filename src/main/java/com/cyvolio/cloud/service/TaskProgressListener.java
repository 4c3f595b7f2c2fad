package com.cyvolio.cloud.service;

import com.cyvolio.cloud.model.TaskInfo;

/**
 * Called with the task, its current progress and the estimated remaining time.
 */
public interface TaskProgressListener {
	/**
     * @param taskProgress int 当前进度值
     * @param excessTime long 预计完成时间
     */
	public void onProgress(final TaskInfo taskInfo, final int taskProgress, final long excessTime);
}
