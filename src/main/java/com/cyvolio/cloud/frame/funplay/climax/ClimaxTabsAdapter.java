package com.cyvolio.cloud.frame.funplay.climax;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.cyvolio.cloud.search.SearchTabAdapter;

/**
 * Keeps the climax page's TabHost and ViewPager in step (the search tabs' adapter); a chosen tab is
 * told to the listener by its tag.
 */
final class ClimaxTabsAdapter extends SearchTabAdapter {

    ClimaxTabsAdapter(FragmentActivity activity, FragmentManager manager, final TabHost tabHost, ViewPager viewPager,
                      final ClimaxFragment.OnTabSelectListener listener) {
        super(activity, manager, tabHost, viewPager, listener == null ? null : new OnTabSwitchListener() {
            @Override
            public void onTabSwitched(int position) {
                listener.onTabSelected(tabHost.getCurrentTabTag());
            }
        }, null);
    }
}
