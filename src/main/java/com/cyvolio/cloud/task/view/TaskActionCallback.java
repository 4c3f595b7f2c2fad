/*
 * Callback that checks a task status and runs an action with a retry flag.
 */
package com.cyvolio.cloud.task.view;

public interface TaskActionCallback {
	boolean canHandle(int taskStatus);

	void onAction(boolean bRetry);
}
