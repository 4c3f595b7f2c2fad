/*
 * Holder for one ChannelContentPo, the type that DisplayLevelTypeAdapter builds when it parses a
 * channel content response.
 */
package com.cyvolio.video.business.channel.content;

import com.cyvolio.video.business.channel.data.ChannelContentPo;

public class DisplayLevel {
	ChannelContentPo content;

	public DisplayLevel(ChannelContentPo content) {
		this.content = content;
	}
}
