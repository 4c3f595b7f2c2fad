/*
 * Builds the top-list area of the big search page: a TabHost with a ViewPager behind it, holding
 * four tabs for movies, TV series, variety shows and anime. setup stores the callbacks and
 * fragment manager and builds the tabs at once, so it must receive a usable FragmentManager. Each
 * tab is a BigSearchContetFragment told its type through a Bundle, with a ResourceTabHostView as
 * its indicator. SearchTabAdapter links tab switches to pager pages and passes the keyword
 * callback on. initHotList is reported once the last tab is added.
 */
package com.cyvolio.cloud.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceTabHostView;
import com.cyvolio.cloud.search.BigSearchContetFragment;
import com.cyvolio.cloud.search.BigSearchIndexActivity;
import com.cyvolio.cloud.search.SearchTabAdapter;
import com.cyvolio.cloud.search.SearchTabArgs;

/**
 * 大搜索榜单（电影、电视剧、综艺、动漫）
 * 
 * 
 */
public class SearchTabTopListView extends FrameLayout {

	// 初始化监听回调
	private BigSearchIndexActivity.OnInitTypeListener initCallback;
	// 关键词点击回调
	private BigSearchIndexActivity.OnKeywordListener searchCallback;

	// 标签主机
	private TabHost tabHost;
	// 标签容器
	private ViewPager pager;
	// 标签适配器
	private SearchTabAdapter tabManager;
	private Context context;
	// Fragment管理
	private FragmentManager fragmentManager;

	public SearchTabTopListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SearchTabTopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SearchTabTopListView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Each call inflates the layout into this view again before building tabs.
	 */
	public void setup(BigSearchIndexActivity.OnInitTypeListener callback, FragmentManager fragmentManager, BigSearchIndexActivity.OnKeywordListener searchCallback) {
		this.initCallback = callback;
		this.searchCallback = searchCallback;
		this.fragmentManager = fragmentManager;
		buildTabs();
	}

	private void buildTabs() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.search_tab_toplist_view, this);
		tabHost = (TabHost) findViewById(R.id.big_search_tab_tabhost);
		// TabHost.setup() must run before tabs are added when the host is not inside a
		// TabActivity.
		tabHost.setup();
		pager = (ViewPager) findViewById(R.id.big_search_tab_pager);
		// The adapter is created before any tab, since every addTab call below goes through it.
		tabManager = new SearchTabAdapter(context, fragmentManager, tabHost, pager, new TabSwitchListener(this), searchCallback);

		// A fresh Bundle per tab keeps each fragment's KEY_TYPE apart from the next tab's.
		Bundle args = new Bundle();
		args.putString(SearchTabArgs.KEY_TYPE, SearchTabArgs.TYPE_MOVIE);
		ResourceTabHostView tabMovie = new ResourceTabHostView(context, BrothersApplication.instance.getString(R.string.big_search_tab_movie));
		// Dividers are on for the first three indicators and off for the last one, anime.
		tabMovie.setDividerVisible(true);
		// The tag passed to newTabSpec ("mov", "teleplay", "variety", "anime") is what identifies
		// each tab to the TabHost.
		tabManager.addTab(tabHost.newTabSpec("mov").setIndicator(tabMovie), BigSearchContetFragment.class, args, tabMovie);

		args = new Bundle();
		args.putString(SearchTabArgs.KEY_TYPE, SearchTabArgs.TYPE_TELEPLAY);
		ResourceTabHostView tabTV = new ResourceTabHostView(context, BrothersApplication.instance.getString(R.string.big_search_tab_teleplay));
		tabTV.setDividerVisible(true);
		tabManager.addTab(tabHost.newTabSpec("teleplay").setIndicator(tabTV), BigSearchContetFragment.class, args, tabTV);

		args = new Bundle();
		args.putString(SearchTabArgs.KEY_TYPE, SearchTabArgs.TYPE_VARIETY);
		ResourceTabHostView tabVariety = new ResourceTabHostView(context, BrothersApplication.instance.getString(R.string.big_search_tab_variety));
		tabVariety.setDividerVisible(true);
		tabManager.addTab(tabHost.newTabSpec("variety").setIndicator(tabVariety), BigSearchContetFragment.class, args, tabVariety);

		args = new Bundle();
		args.putString(SearchTabArgs.KEY_TYPE, SearchTabArgs.TYPE_ANIME);
		ResourceTabHostView tabCartoon = new ResourceTabHostView(context, BrothersApplication.instance.getString(R.string.big_search_tab_anime));
		tabCartoon.setDividerVisible(false);
		tabManager.addTab(tabHost.newTabSpec("anime").setIndicator(tabCartoon), BigSearchContetFragment.class, args, tabCartoon);

		// Skipped when no init callback was supplied.
		if (initCallback != null) {
			initCallback.onInitType(BigSearchIndexActivity.InitType.initHotList);
		}
	}
}
