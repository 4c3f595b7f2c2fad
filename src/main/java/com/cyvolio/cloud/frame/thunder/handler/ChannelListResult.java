/*
 * Carries the channel entries read from a channel list response.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import com.cyvolio.cloud.frame.thunder.HomeSiteInfo;

import java.util.List;

public final class ChannelListResult {
	List<HomeSiteInfo> channels;
}
