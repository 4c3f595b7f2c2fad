/*
 * Response message for a page of remote tasks: the task list plus offset and total counters, built
 * empty or from another message's base fields.
 */
package com.cyvolio.cloud.frame.remotectrl.protocol.response;

import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;

import java.util.List;

public final class TaskListMessage extends BaseMessage{
	public List<RemoteTaskInfo> tasks = null;
	/**
	 * Both counters default to 0 in either constructor and are only set by assignment.
	 */
	public int offset;
	public int total;
	public TaskListMessage() {
		super();
	}
	public TaskListMessage(BaseMessage msg) {
		super(msg);
	}
}
