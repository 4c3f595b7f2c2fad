/*
 * Keeps the pay page's tab bar in step with its pager: when a swipe settles on a page, that page's
 * index goes to the activity's tab selection.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.support.v4.view.ViewPager;

/** Swiping the pages selects the matching tab. */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final PaymentOnlineActivity activity;

	PageChangeListener(PaymentOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The check stops a tab that is already current from being selected a second time.
		if (activity.currentTab != position) {
			activity.selectTab(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
