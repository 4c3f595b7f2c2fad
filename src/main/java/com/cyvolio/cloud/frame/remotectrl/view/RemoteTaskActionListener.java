package com.cyvolio.cloud.frame.remotectrl.view;

import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;

/**
 * 远程任务操作监听器。
 */
public interface RemoteTaskActionListener {
	/**
	 * 当用户请求开始任务时调用。
	 * 
	 * @param task
	 *            当前请求开始的任务。
	 */
	void onStartRequested(RemoteTaskInfo task);
	
	/**
	 * 当用户请求对任务进行“操作”时调用。
	 * 
	 * @param task
	 *            当前请求对其进行操作的任务。
	 * @param playPos
	 *            任务的位置，不适用时为 -1。
	 */
	void onItemActionRequested(RemoteTaskInfo task, int playPos);
	
	/**
	 * 当用户请求暂停任务时调用。
	 * 
	 * @param task
	 *            当前请求暂停的任务。
	 */
	void onPauseRequested(RemoteTaskInfo task);

	/**
	 * 当用户请求重试任务时调用。
	 * 
	 * @param task
	 *            当前请求重试的任务。
	 */
	void onRetryRequested(RemoteTaskInfo task);

	/**
	 * 当用户请求删除任务时调用。
	 * 
	 * @param position
	 *            当前请求删除的任务的位置。
	 */
	void onDeleteRequested(int position);
}
