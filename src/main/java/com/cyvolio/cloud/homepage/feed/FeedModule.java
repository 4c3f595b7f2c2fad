package com.cyvolio.cloud.homepage.feed;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.homepage.data.HomeData;
import com.cyvolio.cloud.homepage.module.HomeModule;

import java.util.List;

/** The home's feed: stories one under the other (picture, title, summary); a tap opens one. */
public class FeedModule extends HomeModule {

	public FeedModule(BaseActivity activity, boolean divider) {
		super(activity, divider, R.string.homepage_title_feed);
	}

	@Override
	protected String name() {
		return "feed";
	}

	public void setData(List<HomeData.Item> feeds) {
		show(rows(feeds));
	}
}
