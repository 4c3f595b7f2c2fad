package com.cyvolio.cloud.frame.thunder.handler;

import com.cyvolio.cloud.frame.thunder.ChannelGroup;
import com.cyvolio.cloud.frame.thunder.TaskInfo2;

import java.util.List;

public final class HomeDataResult {
	public float version;
	public long nextQueryTime;
	/**
	 * Milliseconds, already scaled from the server's seconds value.
	 */
	public long serverTime;

	public List<TaskInfo2> sites;
	public ChannelGroup resultGroup;
}
