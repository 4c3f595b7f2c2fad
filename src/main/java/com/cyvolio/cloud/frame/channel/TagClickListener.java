/*
 * Handles a click on one picture of a channel row, reading the clicked TemplateItem from the
 * view's tag.
 */
package com.cyvolio.cloud.frame.channel;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.template.TemplateItem;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.data.MediaFilterResult;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.web.WebLauncher;

/**
 * 频道列表图片点击
 *
 */
final class TagClickListener implements View.OnClickListener {
	
	final MediaFilterResult channel;
	final ChannelAdapter adapter;

	TagClickListener(ChannelAdapter adapter, MediaFilterResult channel) {
		this.adapter = adapter;
		this.channel = channel;
	}

	@Override
	public final void onClick(View v) {
		TemplateItem item = (TemplateItem) v.getTag();
		// Opens the item's detail URL only for real items, because placeholder items have an empty
		// detail and the default title. The statistic is reported whenever a channel is attached,
		// even if no page was opened.
		if (item.detail != null && !item.detail.equals("") && !item.title.equals(adapter.activityContext.getString(R.string.default_title))) {
			WebLauncher.getInstance().openUrl(adapter.activityContext, item.detail, item.title);
		}
		if(channel != null && item != null){
			StatReporter2.reportChannelImage(adapter.pageTag, channel.type, item.subtitle, LoginManager.getInstance().getUserId(), LoginManager.getInstance().isVip());
		}
	}
}
