package com.cyvolio.cloud.model;

import android.util.SparseArray;

/**
 * Keeps, for each task shown in detail this run, the figures its page counts itself: the
 * highest speed seen and the time it finished.
 */
public final class CountController {
	/** One task's counted figures. */
	public static class TaskCountInfo {
		/** Highest speed seen, bytes a second. */
		public long speed;
		private long startTime;

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long time) {
			startTime = time;
		}
	}

	private static final CountController INSTANCE = new CountController();
	private final SparseArray<TaskCountInfo> records = new SparseArray<TaskCountInfo>();

	public static CountController getInstance() {
		return INSTANCE;
	}

	/** The task's record, made on first use. */
	public synchronized TaskCountInfo getTaskCountInfo(int taskId) {
		TaskCountInfo info = records.get(taskId);
		if (info == null) {
			info = new TaskCountInfo();
			records.put(taskId, info);
		}
		return info;
	}

	synchronized void remove(int taskId) {
		records.remove(taskId);
	}
}
