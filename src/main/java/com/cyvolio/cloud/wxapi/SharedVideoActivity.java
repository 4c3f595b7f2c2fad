/*
 * Hosts SharedVideoFragment in the content_frame layout, forwarding the launching intent's extras
 * as the fragment's arguments and turning off the finish gesture.
 */
package com.cyvolio.cloud.wxapi;

import android.os.Bundle;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.BaseActivity;

/** 从微信好友看视频
 * 
 *
 */
public class SharedVideoActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		onCreate(saveInstanceState, R.layout.content_frame);
		// The extras become the fragment arguments read in its initData; if they are missing, the
		// fragment finishes this activity.
		setContentFragment(SharedVideoFragment.class, getIntent().getExtras());
		setForbidFinishActivityGesture(true);
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void initViewProperty() {
	}

}
