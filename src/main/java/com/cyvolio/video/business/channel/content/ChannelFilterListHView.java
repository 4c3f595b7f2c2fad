/*
 * List row that shows one filter option's title and restyles it as selected or unselected each
 * time the row is bound to a FilterPara.
 */
package com.cyvolio.video.business.channel.content;

import android.content.Context;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.channel.data.FilterPara;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class ChannelFilterListHView extends BaseHolderView {
    private Context mContext;
    private int mPadding;

	TextView textTitle;
    
	public ChannelFilterListHView(Context context) {
		super(context, R.layout.channel_filter_hor_item);
		mContext = context;
		// The padding is read once per view and then reapplied on every bind.
		mPadding = mContext.getResources().getDimensionPixelSize(R.dimen.sub_channel_filter_selected_padding);
		
	}

	@Override
	protected void bindData(BasePo po, int poistion) {
		// The cast assumes the adapter feeds this row only FilterPara items; any other BasePo
		// throws ClassCastException.
		FilterPara filter = (FilterPara) po;
		textTitle.setText(filter.title);
		if (filter.isSelected) {
			textTitle.setBackgroundResource(R.drawable.img_channel_tab_selected);
			textTitle.setTextColor(mContext.getResources().getColorStateList(R.color.white));
		}else {
			textTitle.setBackgroundResource(R.color.transparent);
			textTitle.setTextColor(mContext.getResources().getColorStateList(R.color.channel_filter_title_color));
		}
		// Padding is set after the background because setBackgroundResource can replace the view's
		// padding with the drawable's own; resetting it keeps the same horizontal inset in both
		// states.
		textTitle.setPadding(mPadding, 0,mPadding, 0);
	}
    
}
