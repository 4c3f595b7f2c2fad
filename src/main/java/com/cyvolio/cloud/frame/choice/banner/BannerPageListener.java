/*
 * Reacts to the banner pager settling on a page by refreshing the owner's title and indicator dots
 * and storing the index in the shared ChoiceDataManager; scroll events are ignored.
 */
package com.cyvolio.cloud.frame.choice.banner;

import android.support.v4.view.ViewPager;

import com.cyvolio.cloud.frame.choice.ChoiceDataManager;

public final class BannerPageListener implements ViewPager.OnPageChangeListener {

    final BannerView owner;

    public BannerPageListener(BannerView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        owner.updateTitle(position);
        owner.updateIndicator(position);

        // 记录状态
        ChoiceDataManager manager = ChoiceDataManager.getInstance();
        // This is singleton state, so any later reader of selectedIndex sees the last page
        // selected here.
        manager.selectedIndex = position;
    }
}
