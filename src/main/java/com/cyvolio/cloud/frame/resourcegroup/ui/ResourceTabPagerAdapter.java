/*
 * Keeps a TabHost and a ViewPager in step and supplies one fragment per tab. addTab records each
 * tag's fragment class, header view and index in the order tabs are added. Swiping a page selects
 * the matching tab, and changing the tab highlights its header and moves the pager. Fragments are
 * created on first request, cached by position, and the fragment of the "dyn" tab receives the
 * tab-select listener. Tabs must be added in page order, because both the tag index and the list
 * position follow insertion order.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.resource.ResourceDynListFragment;
import com.cyvolio.cloud.frame.resource.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;

public final class ResourceTabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
		TabHost.OnTabChangeListener  {

	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	/**
	 * Fragments cached by page position, so getItem creates each one at most once for this
	 * adapter.
	 */
	private final HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
	
	private final OnTabSelectListener listFragmentListener;
	/**
	 * Header view for each tag, used by selectTabByTag; adding a tag a second time overwrites the
	 * earlier entry.
	 */
	private HashMap<String, ResourceTabHostView> tabViews = new HashMap<String, ResourceTabHostView>();
	/**
	 * Gives each added tag its page index: the first addTab gets 0, the second gets 1, and so on.
	 */
	private int nextIndex = 0;
	
	private HashMap<String, Integer> tabIndices = new HashMap<String, Integer>();

	public ResourceTabPagerAdapter(FragmentActivity activity,
			FragmentManager fragmentManager, TabHost tabHost,
			ViewPager viewPager, OnTabSelectListener listener) {
		super(fragmentManager);
		this.context = activity;
		this.tabHost = tabHost;
		this.viewPager = viewPager;

		// The two listeners trigger each other. Setting a tab or page that is already current
		// fires nothing, so the cycle stops after one round.
		this.tabHost.setOnTabChangedListener(this);
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);

		// Keeps two pages on each side of the current one alive off screen.
		this.viewPager.setOffscreenPageLimit(2);
		
		this.listFragmentListener = listener;
	}
	
	/**
	 * Shows the badge and the selected color on the given header, resets every other header, then
	 * moves the pager. Every tab view must be a ResourceTabHostView or the cast throws.
	 */
	private void updateTabSelection(ResourceTabHostView currentTabView, int position) {
        final TabWidget tabWidget = tabHost.getTabWidget();
        final int count = tabWidget.getTabCount();
        for (int i = 0; i < count; i++) {
            final ResourceTabHostView child = (ResourceTabHostView) tabWidget.getChildTabViewAt(i);
            if (child == currentTabView) {
                child.setBadgeVisible(true);
                child.setTitleColor(BrothersApplication.app.getResources().getColor(R.color.fileindexer_nav_item_setclick));
            } else {
                child.setBadgeVisible(false);
                child.setTitleColor(BrothersApplication.app.getResources().getColor(R.color.fileindexer_nav_item_noclick));
            }
        }
        viewPager.setCurrentItem(position);
    }

	public final void addTab(TabHost.TabSpec tabSpec, Class<?> clss, ResourceTabHostView currentTabView) {
		// The tab's content view comes from a TabContentFactory; the page shown is supplied by
		// getItem.
		tabSpec.setContent(new TabContentFactory(context));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, clss);
		tabs.add(info);
		tabHost.addTab(tabSpec);
		tabViews.put(tag, currentTabView);
		tabIndices.put(tag, nextIndex);
		nextIndex = nextIndex + 1;
		// Lets the pager pick up the new count from tabs.size().
		notifyDataSetChanged();
	}
	
	/**
	 * Unknown tags are ignored. Moving the pager then fires onPageSelected, which updates the
	 * TabHost.
	 */
	public final void selectTabByTag(String tag) {
		if (tabViews.get(tag) != null) {
			updateTabSelection(tabViews.get(tag), tabIndices.get(tag));
	    }
	}

	@Override
	public final int getCount() {
		return tabs.size();
	}

	@Override
	public final Fragment getItem(final int pos) {
		// Returns the cached fragment if there is one; otherwise it instantiates the class
		// recorded for this position, with null arguments.
		Fragment fragment = fragments.get(pos);
		if (fragment == null) {
			TabInfo info = tabs.get(pos);
			// Only the "dyn" tab gets the listener, and its class must be ResourceDynListFragment
			// or the cast throws.
			fragment = Fragment.instantiate(context, info.clazz.getName(), info.args);
			//传递FragmentListener
			if (info.tag.equals("dyn")) {
				((ResourceDynListFragment) fragment).setTabListener(listFragmentListener);
			}
			
			fragments.put(pos, fragment);
		}
		return fragment;
	}

	@Override
	public final void onPageScrollStateChanged(int pageState) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		StringBuilder sb = new StringBuilder();
		sb.append("position:");
		sb.append(position);
		sb.append(" positionOffset:");
		sb.append(positionOffset);
		sb.append(" positionOffsetPixels:");
		sb.append(positionOffsetPixels);		
	}

	@Override
	public final void onPageSelected(int position) {
		final TabWidget widget = tabHost.getTabWidget();
        // Descendant focus is blocked while the tab changes and the saved setting is restored
        // afterwards, so a swipe-driven tab switch does not move focus into the tab strip.
        final int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);
	}

	@Override
	public final void onTabChanged(String tabId) {
		// The position is read from the host instead of being derived from tabId.
		final int position = tabHost.getCurrentTab();
		ResourceTabHostView currentView = (ResourceTabHostView) tabHost.getCurrentTabView();
		updateTabSelection(currentView, position);
	}
}
