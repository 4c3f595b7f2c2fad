/*
 * Opens the channel filter page for one row's tab and option, using the adapter's context and
 * selected index as read at click time. It then reports the click with the adapter's page tag and
 * the option code, but only when the option is present.
 */
package com.cyvolio.cloud.frame.channel;

import android.view.View;

import com.cyvolio.cloud.frame.channel.filter.ChannelFilterActivity;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.data.FilterOption;
import com.cyvolio.cloud.model.protocol.data.FilterTab;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

/**
 * 打开频道筛选页面
 *
 */
final class FilterClickListener implements View.OnClickListener {
	final ChannelAdapter adapter;
	final FilterTab filterChannel;
	final FilterOption channelItem;

	FilterClickListener(ChannelAdapter adapter, FilterTab filterChannel, FilterOption channelItem) {
		this.adapter = adapter;
		this.filterChannel = filterChannel;
		this.channelItem = channelItem;
	}

	@Override
	public final void onClick(View v) {
		ChannelFilterActivity.startFiltered(adapter.activityContext, adapter.selectedIndex, filterChannel, channelItem);
		if(channelItem != null){
			StatReporter2.reportChannelMore(adapter.pageTag, channelItem.code, LoginManager.getInstance().getUserId());
		}
	}
}
