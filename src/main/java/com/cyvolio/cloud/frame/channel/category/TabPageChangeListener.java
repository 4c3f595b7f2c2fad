/*
 * Keeps the category tabs in step with the pager. Each page selection, whether from a swipe or
 * from setCurrentItem in TabClickListener, calls selectTab with the new position. The scroll
 * callbacks do nothing.
 */
package com.cyvolio.cloud.frame.channel.category;

import android.support.v4.view.ViewPager;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChannelCategoryFragment fragment;

    TabPageChangeListener(ChannelCategoryFragment fragment) {
        this.fragment = fragment;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        fragment.selectTab(position);
    }
}
