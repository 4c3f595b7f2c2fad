/*
 * List row for history suggestions. It shows either a title and url pair or, for an entry whose id
 * is -1, only the clear-history label.
 */
package com.cyvolio.video.business.browser.history;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class HistoryUrlHView extends BaseHolderView{
	TextView mTitleView;
	TextView mSubTitleView;
	TextView mClearView;
	
	public HistoryUrlHView(Context context) {
		super(context, R.layout.holderview_history_url_tips);
	}

	@Override
	protected void bindData(BasePo data, int position) {
		HistoryUrlPo po = (HistoryUrlPo) data;
		// An id of -1 marks the clear-all item rather than a stored history record.
		if(po.id == -1){//清除历史记录模式
			showClearView(true);
		} else {
			showClearView(false);
			mTitleView.setText(po.title);
			mSubTitleView.setText(po.url);
		}
	}
	
	/***
	 * 是否显示清除历史记录视图
	 * @param isClear
	 */
	private void showClearView(boolean isClear){
		// Both branches set all three visibilities, so a row bound first as a clear item and then
		// as a record still shows the right views.
		mTitleView.setVisibility(isClear? View.GONE : View.VISIBLE);
    	mSubTitleView.setVisibility(isClear? View.GONE : View.VISIBLE);
		mClearView.setVisibility(isClear? View.VISIBLE : View.GONE);
	}
}
