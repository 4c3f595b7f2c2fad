/*
 * Holds a channel's state fields; isActive is true only when mode is 1 or 2.
 */
package com.cyvolio.cloud.frame.remotectrl.task;

/**
 * channelstate 字段
 */
public final class ChannelState {
	public int slot = -1;
	public long size = 0;
	public int count = 0;
	/** 通道模式, 1 或 2 表示通道已开启 */
	public int mode = 0;
	public int flag = 0;
	public int level = 0;

	public final boolean isActive() {
		return (this.mode == 2 || this.mode == 1);
	}
}
