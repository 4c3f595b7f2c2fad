package com.cyvolio.cloud.frame.remotectrl.task;

/**
 * 远程任务
 */
public final class RemoteTaskInfo {
	/** 任务状态 */
	public int status = 0;
	/** 列表序号 */
	public int index;
	/** 远程任务 id */
	public long id = 0;
	/** 任务进度 */
	public int progress = 0;
	public String gcid = null;
	public String cid = null;
	/** 任务文件大小 */
	public long fileSize = 0;
	/** 任务类型 */
	public int type = 0;
	/** 任务错误码 */
	public int errorCode = 0;
	/** 创建时间 */
	public long createTime = 0;

	public ChannelState channel = null;
	public TaskStatus statusInfo = null;
}
