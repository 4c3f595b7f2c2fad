/*
 * List row for the channel popup that shows a channel node's show_name and marks the row from the
 * node's checked flag.
 */
package com.cyvolio.video.business.channel.content;

import android.content.Context;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.channel.data.ChannelPo;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class ChannelPopListHView extends BaseHolderView {
    private Context mContext;
    private int mPadding;

	TextView textTitle;
    
	public ChannelPopListHView(Context context) {
		super(context, R.layout.channel_top_item);
		mContext = context;
		mPadding = mContext.getResources().getDimensionPixelSize(R.dimen.sub_channel_filter_selected_padding);
		
	}

	@Override
	protected void bindData(BasePo po, int poistion) {
		ChannelPo.Notes channel = (ChannelPo.Notes) po;
		textTitle.setText(channel.show_name);
		// Only the view's selected state is set here, so any checked styling has to come from
		// state-dependent resources in channel_top_item.
		textTitle.setSelected(channel.isChecked());
		
		
	}
    
}
