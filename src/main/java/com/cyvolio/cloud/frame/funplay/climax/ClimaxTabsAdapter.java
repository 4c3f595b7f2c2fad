package com.cyvolio.cloud.frame.funplay.climax;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a TabHost and a ViewPager in step: each tab has a page fragment made from its class and
 * arguments; a tab chosen on either side selects it on the other and tells the listener.
 */
final class ClimaxTabsAdapter extends FragmentPagerAdapter
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private static final class TabInfo {
        final String tag;
        final Class<?> pageClass;
        final Bundle args;

        TabInfo(String tag, Class<?> pageClass, Bundle args) {
            this.tag = tag;
            this.pageClass = pageClass;
            this.args = args;
        }
    }

    /** Gives a TabHost tab an empty content view; the pages live in the ViewPager. */
    private static final class EmptyContent implements TabHost.TabContentFactory {
        private final Context context;

        EmptyContent(Context context) {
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

    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final ClimaxFragment.OnTabSelectListener listener;
    private final List<TabInfo> tabs = new ArrayList<TabInfo>();

    ClimaxTabsAdapter(FragmentActivity activity, FragmentManager manager, TabHost tabHost, ViewPager viewPager,
                      ClimaxFragment.OnTabSelectListener listener) {
        super(manager);
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.listener = listener;
        tabHost.setOnTabChangedListener(this);
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    void addTab(TabHost.TabSpec spec, Class<?> pageClass, Bundle args, View indicator) {
        spec.setContent(new EmptyContent(context));
        tabs.add(new TabInfo(spec.getTag(), pageClass, args));
        tabHost.addTab(spec);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        return Fragment.instantiate(context, info.pageClass.getName(), info.args);
    }

    @Override
    public void onTabChanged(String tag) {
        int position = tabHost.getCurrentTab();
        viewPager.setCurrentItem(position);
        if (listener != null) {
            listener.onTabSelected(tag);
        }
    }

    @Override
    public void onPageSelected(int position) {
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
