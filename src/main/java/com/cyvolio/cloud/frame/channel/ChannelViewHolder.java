/*
 * Holds the three-picture view of one channel row; the adapter keeps it as that row view's tag.
 */
package com.cyvolio.cloud.frame.channel;

import com.cyvolio.cloud.frame.template.TemplateThreePic;

/**
 * 频道列表子项存放控件引用
 * 
 *
 */
final class ChannelViewHolder {
	TemplateThreePic thumbnail;
	private ChannelViewHolder(ChannelAdapter adapter) {
		super();
	}
	
	ChannelViewHolder(ChannelAdapter adapter, byte b) {
		this(adapter);
	}
}
