package com.cyvolio.cloud.model;

/**
 * A download task's state at one moment, as the stat channel reports it.
 */
public class TaskStatus {
	public long taskId;
	public int state;
	public int errorCode;
	public long downloadedSize;
	public long fileSize;
}
