/*
 * Builds the climax screen from a title bar, a TabHost paired with a ViewPager, and loading and
 * empty overlays, then requests the tab list through a ClimaxLoader. The view tree is inflated and
 * the request started only the first time onCreateView runs; later calls return the cached
 * mPageRoot. The reply goes to a TaskEvents.MessageHandler wrapping a TabLoadCallback built with
 * this fragment, and the package-visible show/hide, setupTabs and loadTabs methods are the entry
 * points left for such helpers. setupTabs turns each ClimaxTab into one ClimaxListFragment page
 * that carries that tab in its arguments.
 */
package com.cyvolio.cloud.frame.funplay.climax;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.TitleBarView;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceTabHostView;
import com.cyvolio.cloud.model.protocol.funplay.ClimaxTab;
import com.cyvolio.cloud.util.Logger;

import java.util.List;

public class ClimaxFragment extends BaseFragment {

	private View loadingView;
	private View emptyView;
	private View errorView;
	private Button refreshButton;
	private ViewPager viewPager = null;
	private TabHost tabHost = null;
	private TitleBarView titleBar = null;
	private ClimaxTabsAdapter tabAdapter = null;
	private TaskEvents.MessageCallback tabListener = new TabLoadCallback(this);
	/**
	 * Field initializers run at construction, so this handler exists before onCreateView calls
	 * loadTabs and hands it to the loader.
	 */
	private TaskEvents.MessageHandler tabListenerWrapper = new TaskEvents.MessageHandler(tabListener);

	/**
	 * Passed to ClimaxTabsAdapter; the tab id here is the tab title, because setupTabs uses the
	 * title as the TabSpec tag.
	 */
	public interface OnTabSelectListener {
		public void onTabSelected(String tabId);
	}
	
	private OnTabSelectListener tabSelectListener = new ClimaxTabSelectListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (mPageRoot == null) {
			mPageRoot = (ViewGroup) inflater.inflate(R.layout.funplay_climax_tab_layout, null, false);

			initViews();
			loadTabs();
		}
		
		// A View can have only one parent, and the container adds the returned root again, so a
		// cached root still attached from an earlier view must be removed first.
		ViewParent p = mPageRoot.getParent();
		if (p != null && p instanceof ViewGroup) {
			ViewGroup pp = (ViewGroup) p;
			pp.removeView(mPageRoot);
		}

		return mPageRoot;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		Logger.d(ClimaxActivity.TAG, "onAttach");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		Logger.d(ClimaxActivity.TAG, "onDetach");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(ClimaxActivity.TAG, "onDestroy");
	}
	
	private void initViews() {
		

		initPlaceholder();
		initTitleBar();
		
		tabHost = (TabHost) mPageRoot.findViewById(R.id.relax_tab_tabhost);
		viewPager = (ViewPager) mPageRoot.findViewById(R.id.relax_tab_pager);
		// A TabHost found in a layout needs setup() before any tab is added, which setupTabs
		// relies on.
		tabHost.setup();
		
		// 数据加载视图
		loadingView = findViewById(R.id.progress_load_root);

		// 空视图
		emptyView = findViewById(R.id.group_empty_future_ly);
		errorView = findViewById(R.id.climax_error_lay);
		((TextView) emptyView.findViewById(R.id.group_empty_text)).setText(BrothersApplication.getInstance().getString(R.string.relax_lsit_empty));
		refreshButton = (Button) emptyView.findViewById(R.id.group_empty_btn);
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setText(BrothersApplication.getInstance().getString(R.string.res_group_dyn_refresh));
		
		// setOnClickListener marks a view clickable even with a null listener, so taps on these
		// overlays are absorbed instead of reaching the tabs and pager beneath.
		loadingView.setOnClickListener(null);
		emptyView.setOnClickListener(null);
		refreshButton.setOnClickListener(new RefreshClickListener(this));
	}

	final void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	final void showEmpty() {
		// Checked first so repeated calls skip a redundant visibility change; the network check
		// below still runs on every call.
		if(emptyView.getVisibility() != View.VISIBLE){
			emptyView.setVisibility(View.VISIBLE);
		}
		
		// Offline, the empty view shows the lost-network text and icon; online, its own again.
		if(!NetworkUtil.isNetworkAvailable(getApplicationContext())){
			((TextView) emptyView.findViewById(R.id.group_empty_text)).setText(
					BrothersApplication.getInstance().getString(R.string.thunder_browser_error_page_title_lost_network));
			((ImageView) emptyView.findViewById(R.id.group_empty_img)).setImageResource(R.drawable.common_icon_net_error);
		} else {
			((TextView) emptyView.findViewById(R.id.group_empty_text)).setText(
					BrothersApplication.getInstance().getString(R.string.relax_lsit_empty));
			((ImageView) emptyView.findViewById(R.id.group_empty_img)).setImageResource(R.drawable.empty_icon);
		}
	}

	final void hideEmpty() {
		if(emptyView.getVisibility() != View.GONE){
			emptyView.setVisibility(View.GONE);
		}
	}
	
	private void initPlaceholder() {
	}

	private void initTitleBar() {
	
		titleBar = new TitleBarView(mPageRoot);
		titleBar.titleText.setText(BrothersApplication.instance.getString(R.string.funplay_climax_title));
		titleBar.rightButton.setVisibility(View.VISIBLE);
		titleBar.rightButton.setOnClickListener(new TitleButtonClickListener(this));
	}
	
	final void setupTabs(List<ClimaxTab> list) {
		// Each call builds a new adapter over the same TabHost and ViewPager; an empty list adds
		// no tabs.
		tabAdapter = new ClimaxTabsAdapter(getActivity(), getChildFragmentManager(), tabHost,
				viewPager, tabSelectListener);
		for (int i = 0; i < list.size(); i++) {
			Bundle args = new Bundle();
			// putSerializable requires ClimaxTab to be Serializable; ClimaxListFragment reads it
			// back under the same key in onCreateView.
			args.putSerializable(ClimaxListFragment.EXTRA_TAB_DATA, list.get(i));

			// The title is both the tab tag and the indicator text, so two tabs with the same
			// title share a tag. For a list of three tabs, three indicators and three
			// ClimaxListFragment pages are added in list order.
			String tabID = list.get(i).title;
			ResourceTabHostView tabIndicator = new ResourceTabHostView(
					getActivity(), tabID);
			tabAdapter.addTab(tabHost.newTabSpec(tabID).setIndicator(tabIndicator),
					ClimaxListFragment.class, args, tabIndicator);
		}
	}

	final void loadTabs() {
		// The loading overlay is shown before the request, and each call starts a new ClimaxLoader
		// that reports to tabListenerWrapper.
		showLoading();
		new ClimaxLoader(tabListenerWrapper).requestTabs();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}
}
