package com.cyvolio.cloud.frame.thunder.handler;

import com.cyvolio.cloud.frame.thunder.TaskInfo2;

import java.util.List;

/**
 * The parser returns null on failure rather than an empty list.
 */
public final class ChannelListResult {
	List<TaskInfo2> channels;
}
