package com.cyvolio.cloud.createtask;

/**
 * A task the download engine is running: its id and the gcid of its file.
 */
public class RunningTaskInfo {
	private final int taskId;
	private final String gcid;

	public RunningTaskInfo(int taskId, String gcid) {
		this.taskId = taskId;
		this.gcid = gcid;
	}

	public int getTaskId() {
		return taskId;
	}

	public String getGcid() {
		return gcid;
	}
}
