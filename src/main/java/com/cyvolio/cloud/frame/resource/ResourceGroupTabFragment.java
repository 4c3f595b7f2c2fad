/*
 * Fragment that hosts two tabs, a dynamic group feed and a group list, in a TabHost paired with a
 * ViewPager by ResourceTabPagerAdapter, under a search-style title bar. Its view is built once and
 * reused. Each onCreateView may switch tab from a "tab" extra, then detaches the cached root from
 * any old parent. onResume and onPause start and stop the title bar's hint and download animation
 * in pairs. onDetach resets the child fragment manager through reflection.
 */
package com.cyvolio.cloud.frame.resource;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TabHost;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.resourcegroup.ui.CommonSearchStyleTitleBar;
import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceTabHostView;
import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceTabPagerAdapter;
import com.cyvolio.cloud.resourcegroup.GroupListFragment;

import java.lang.reflect.Field;

public class ResourceGroupTabFragment extends BaseFragment {
	private ViewPager viewPager = null;
	private TabHost tabHost = null;
	CommonSearchStyleTitleBar titleBar;
	private View.OnClickListener clickListener;
	ResourceTabPagerAdapter tabAdapter = null;

	// tabCHange监听
	private OnTabSelectListener tabChangeListener = new TabSelectCallback(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built only once; later calls reuse the root, the adapter and the tabs, so tabs are never
		// added twice.
		if (mPageRoot == null) {
			mPageRoot = (ViewGroup) inflater.inflate(R.layout.gp_page_index,
					null, false);
			clickListener = new GroupTabClickListener(this);

			titleBar = (CommonSearchStyleTitleBar) findViewById(R.id.res_index_header);
			titleBar.siteButton.setImageResource(R.drawable.bt_res_setting_style);
			titleBar.siteButton.setOnClickListener(clickListener);
			titleBar.searchButton.setOnClickListener(clickListener);
			titleBar.qrcodeButton.setOnClickListener(clickListener);

			titleBar.downloadEntrance.setVisibility(View.VISIBLE);
			titleBar.downloadEntrance.setOnClickListener(clickListener);

			tabHost = (TabHost) mPageRoot.findViewById(R.id.gp_tabhost);
			viewPager = (ViewPager) mPageRoot.findViewById(R.id.gp_viewpager);
			// setup() must come before any tab is added, because this TabHost is found by id
			// rather than hosted by a TabActivity.
			tabHost.setup();

			// The child fragment manager makes the tab fragments children of this fragment;
			// tabChangeListener is passed along to the adapter.
			tabAdapter = new ResourceTabPagerAdapter(getActivity(), getChildFragmentManager(), tabHost,
					viewPager, tabChangeListener);

			ResourceTabHostView dynTabView = new ResourceTabHostView(
					this.getActivity(), BrothersApplication.instance
							.getString(R.string.gp_dyn_tab_name));
			ResourceTabHostView addGroupTabView = new ResourceTabHostView(
					this.getActivity(), BrothersApplication.instance
							.getString(R.string.gp_add_group_tab_name));

			// The tags "dyn" and "addGroup" are the values the "tab" extra must match. "addGroup"
			// is also the tag ResourceDynListFragment passes to onTabSelect.
			tabAdapter.addTab(
					tabHost.newTabSpec("dyn")
							.setIndicator(dynTabView),
					ResourceDynListFragment.class, dynTabView);

			tabAdapter.addTab(
					tabHost.newTabSpec("addGroup")
							.setIndicator(addGroupTabView),
					GroupListFragment.class, addGroupTabView);
		}

		Bundle extras = this.getExtras();
		if (extras != null) {
			String tab = extras.getString("tab");
			if (tab != null && !tab.equals("")) {
				tabHost.setCurrentTabByTag(tab);
			}
			// The extras are cleared after use, so a later onCreateView on this fragment does not
			// switch tab again.
			extras.clear();
		}
		
		// A reused root may still sit in an earlier container, and the framework rejects adding a
		// view that already has a parent.
		ViewParent parent = mPageRoot.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(mPageRoot);
		}
		
		return mPageRoot;
	}

	@Override
	public void onDetach() {
        super.onDetach();

        // Nulls the support Fragment's private mChildFragmentManager so the next
        // getChildFragmentManager call builds a new manager rather than reusing the one bound to
        // the old host. This depends on that exact field name; a missing field or denied access is
        // rethrown as a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
	}

	/**
	 * Stops what onResume starts, so the title bar's hint and animation run only while the page is
	 * visible.
	 */
	@Override
	public void onPause() {
		super.onPause();
		titleBar.stopSearchHint();
		titleBar.stopDownloadAnim();
	}

	@Override
	public void onResume() {
		super.onResume();
		titleBar.startSearchHint();
		titleBar.startDownloadAnim();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
