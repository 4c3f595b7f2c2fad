/*
 * Carries a parsed home response: version, next query time, server time in milliseconds, sites and
 * one channel group.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import com.cyvolio.cloud.frame.thunder.ChannelGroup;
import com.cyvolio.cloud.frame.thunder.HomeSiteInfo;

import java.util.List;

public final class HomeDataResult {
	public float version;
	public long nextQueryTime;
	public long serverTime;

	public List<HomeSiteInfo> sites;
	public ChannelGroup resultGroup;
}
