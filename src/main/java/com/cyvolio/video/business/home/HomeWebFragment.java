package com.cyvolio.video.business.home;

import com.cyvolio.video.framework.BaseWebFragment;

/**
 * 轮播图更多，查看web
 */
public class HomeWebFragment extends BaseWebFragment {
	
	@Override
	public void initViewProperty() {
		super.initViewProperty();
		String title = getArguments().getString("title");
		setTitle(title);
	}
	
	@Override
	public void initData() {
		super.initData();
		// Set after super.initData and before loadUrl. Reads the "url" argument and loads it.
		mUrl = getArguments().getString("url");
		mWebView.loadUrl(mUrl);
	}
}
