package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * The tab host only draws the tab strip; the pages live in the ViewPager, so each tab's content
 * is an empty view of no size.
 */
final class TabContentFactory implements TabHost.TabContentFactory {
	private final Context context;

	TabContentFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View view = new View(context);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}
}
