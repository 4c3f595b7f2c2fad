/*
 * List row for keyword suggestions. A normal entry shows the keyword next to the current search
 * engine's icon, while an entry whose id is -1 shows only the clear label.
 */
package com.cyvolio.video.business.browser.keywords;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.browser.searchengine.SearchEngineManager;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class KeywordHView extends BaseHolderView{
	ImageView mEngineIcon;
	TextView mKeywordView;
	TextView mClearView;
	
	public KeywordHView(Context context) {
		super(context, R.layout.holderview_keyword_tips);
	}

	@Override
	protected void bindData(BasePo data, int position) {
		KeywordPo po = (KeywordPo) data;
		// An id of -1 marks the clear-all item, not a stored keyword.
		if(po.id == -1){//是清楚记录
			showClearView(true);
		} else {
			showClearView(false);
			mKeywordView.setText(po.keyword);
			
			// The icon comes from SearchEngineManager through the image loader. Any exception on
			// that path is swallowed, so the keyword text still shows, just without a newly loaded
			// icon.
			try{
				getImageLoader().displayImage(SearchEngineManager.getInstance(getContext()).getCurrentSearchEngine().imageurl, mEngineIcon);
			} catch(Exception ex){
			}
		}
	}
	
	/***
	 * 是否显示清除历史记录视图
	 * @param isClear
	 */
	private void showClearView(boolean isClear){
		// All three visibilities are set each time, so one row can switch between the two modes.
		mEngineIcon.setVisibility(isClear? View.GONE : View.VISIBLE);
    	mKeywordView.setVisibility(isClear? View.GONE : View.VISIBLE);
		mClearView.setVisibility(isClear? View.VISIBLE : View.GONE);
	}
}
