/*
 * Keeps the big search page's current tab in step with its pager. A swipe records the selected
 * index on the activity and has it update the tabs' state.
 */
package com.cyvolio.cloud.search;

import android.support.v4.view.ViewPager;

/** A swiped tab page becomes the current tab, its label marked. */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final BigSearchIndexActivity activity;

	TabPageChangeListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.mCurrentTab = position;
		activity.updateTabState(position);
	}

	/**
	 * Only a settled selection changes the tab, not scrolling.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
