package com.cyvolio.cloud.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties a TabHost's headers to a ViewPager of fragment pages: a tapped header turns the pager, a
 * swiped page selects its header. Each page is made from its class and arguments; a ranking page
 * gets the keyword listener, so a word tapped on it is searched. The climax page's tabs use it too.
 */
public class SearchTabAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
		ViewPager.OnPageChangeListener {

	/** Hears which tab is shown now. */
	public interface OnTabSwitchListener {
		void onTabSwitched(int position);
	}

	private final Context context;
	private final TabHost tabHost;
	private final ViewPager pager;
	private final OnTabSwitchListener switchListener;
	private final BigSearchIndexActivity.OnKeywordListener keywordListener;
	private final List<Class<?>> classes = new ArrayList<Class<?>>();
	private final List<Bundle> args = new ArrayList<Bundle>();

	public SearchTabAdapter(Context context, FragmentManager fm, TabHost tabHost, ViewPager pager,
			OnTabSwitchListener switchListener, BigSearchIndexActivity.OnKeywordListener keywordListener) {
		super(fm);
		this.context = context;
		this.tabHost = tabHost;
		this.pager = pager;
		this.switchListener = switchListener;
		this.keywordListener = keywordListener;
		tabHost.setOnTabChangedListener(this);
		pager.setAdapter(this);
		pager.setOnPageChangeListener(this);
	}

	/** Adds a tab: its header (indicator), and the page made from cls with args. */
	public void addTab(TabHost.TabSpec spec, Class<?> cls, Bundle arguments, View indicator) {
		spec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				View v = new View(context);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		});
		classes.add(cls);
		args.add(arguments);
		tabHost.addTab(spec);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = Fragment.instantiate(context, classes.get(position).getName(), args.get(position));
		if (fragment instanceof BigSearchContetFragment) {
			((BigSearchContetFragment) fragment).setListener(keywordListener);
		}
		return fragment;
	}

	@Override
	public void onTabChanged(String tabId) {
		int position = tabHost.getCurrentTab();
		pager.setCurrentItem(position);
		if (switchListener != null) {
			switchListener.onTabSwitched(position);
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
