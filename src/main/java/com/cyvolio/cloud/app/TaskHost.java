package com.cyvolio.cloud.app;

/** A screen that creates download tasks and is told how each creation ended. */
public interface TaskHost {

	/**
	 * @param result 0 when the task was created, else the engine's error code
	 * @param taskId the new task's id when created
	 */
	void onTaskCreated(int result, int taskId);
}
