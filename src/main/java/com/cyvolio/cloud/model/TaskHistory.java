package com.cyvolio.cloud.model;

/**
 * What is kept about a task beyond the engine's table; a deleted task's records go with it.
 */
public final class TaskHistory {
	private TaskHistory() {
	}

	public static void remove(int taskId) {
		CountController.getInstance().remove(taskId);
	}
}
