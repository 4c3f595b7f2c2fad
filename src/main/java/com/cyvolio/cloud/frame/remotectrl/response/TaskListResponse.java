package com.cyvolio.cloud.frame.remotectrl.response;

import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;

import java.util.List;

/**
 * 获取任务列表
 */
public final class TaskListResponse extends BaseResponse {
	/** 远程任务列表 */
	public List<RemoteTaskInfo> tasks = null;
	/** 这个列表是在任务列表的哪个位置 */
	public int position = -1;
	/** 至多包括多少个任务 */
	public int pageSize = -1;
}
