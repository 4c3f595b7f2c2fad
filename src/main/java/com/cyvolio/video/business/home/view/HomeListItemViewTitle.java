/*
 * Title bar of a home list row, with a title and the label mTxtMore on a clickable root.
 * setData(HomeTitlePo) makes this view the root's listener, which opens the channel's sub-list.
 * setData(String) swaps in a listener that opens the play-record screen instead, so the last
 * setData call decides where a tap goes.
 */
package com.cyvolio.video.business.home.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.channel.content.SubChannelFragment;
import com.cyvolio.video.business.home.info.HomeTitlePo;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyManager;
import com.cyvolio.video.business.mine.record.PlayRecordFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;

public class HomeListItemViewTitle extends LinearLayout implements View.OnClickListener {

	private RelativeLayout mRltRoot;
	private TextView mTxtTitle;
	private LinearLayout mRltMore;
	private TextView mTxtMore;

	private HomeTitlePo mInfo;

	public HomeListItemViewTitle(Context pContext) {
		super(pContext);
		inflate(pContext, R.layout.home_listview_title, this);
		initView();
	}

	private void initView() {
		mRltRoot = (RelativeLayout) this.findViewById(R.id.home_listview_title_rlt_root);
		mTxtTitle = (TextView) this.findViewById(R.id.home_listview_title_tv_title);
		mRltMore = (LinearLayout) this.findViewById(R.id.home_listview_title_lin_more);
		mTxtMore = (TextView) this.findViewById(R.id.home_listview_title_tv_more);
	}

	public void setData(HomeTitlePo pInfo) {
		mInfo = pInfo;
		// Counts up to 5 show a fixed label; above 5, the label is a fixed prefix followed by the
		// count, for example 12. pInfo must not be null.
		if (mInfo.count <= 5) {
			mTxtMore.setText("更多");
		} else {
			mTxtMore.setText("更新" + mInfo.count);
		}
		mRltRoot.setOnClickListener(this);
		mTxtTitle.setText(mInfo.title);
	}

	public void setData(String pTitle) {
		mTxtMore.setText("更多");
		mRltRoot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTxtMore.performClick();
				// Casts the context to Activity, so this view must be created with an Activity
				// context.
				PrivacyManager.getInstance().startActivity((Activity)getContext(), PlayRecordFragment.class, null);
			}
		});
		mTxtTitle.setText(pTitle);
	}

	@Override
	public void onClick(View v) {
		if (mInfo != null) {
			// performClick runs the label's own click handling (sound and any listener) before
			// navigating. The sub-list is chosen by the channel type, which is passed both in the
			// url and as channel_type.
			mTxtMore.performClick();
			Bundle tData = new Bundle();
			String tUrl = "tv/list?type=" + mInfo.type;
			tData.putString("url",tUrl);
			tData.putString("channel_type",mInfo.type);
			SharedFragmentActivity.startFragmentActivity(getContext(), SubChannelFragment.class, tData);
		}
	}
}
