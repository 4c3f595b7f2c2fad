package com.cyvolio.cloud.frame.remotectrl.task;

/**
 * 任务状态 字段
 */
public final class TaskStatus {
	/** 任务状态 */
	public int state = 0;
	/** 任务子状态 */
	public int subState = 0;
	/** 时间戳 */
	public long timestamp = 0;
	/** 任务错误码 */
	public int code = 0;

	/**
	 * 是否完成
	 * 
	 * @return true, 任务完成
	 */
	public final boolean isCompleted() {
		return (this.state == 3);
	}
}
