/*
 * Task-list response: per-category counts plus the current page of TaskPo entries.
 */
package com.cyvolio.video.business.download.remote.data;

import java.util.List;

public class TaskListPo extends RemoteResponsePo
{
	public int completeNum;
	public int dlNum;
	
	/**
	 * Each entry is rendered by RemoteTaskListHView.bindData.
	 */
	public List<TaskPo> tasks;
	
	public int recycleNum;
	public int serverFailNum;
	public int sync;
	
}
