package com.cyvolio.cloud.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.TaskHost;
import com.cyvolio.cloud.frame.resource.ResourceGroupTabActivity;
import com.cyvolio.cloud.frame.view.TabSwitchListener;
import com.cyvolio.cloud.frame.view.XLTabView;
import com.cyvolio.cloud.task.ThunderTask;

/**
 * The home of the cloud screens: a bar of the {@link FrameSection} tabs over the page of the
 * chosen one. Opened with {@link #start(Context, String, Bundle)}: the tab's name goes in
 * "tab_tag" and the other extras go to its page; "exit" closes it.
 */
public class MainTabActivity extends ThunderTask implements TabSwitchListener, TaskHost {

	public static final String EXTRA_TAB = "tab_tag";
	public static final String EXTRA_EXIT = "exit";

	/** True while the home exists. */
	public static boolean isRunning;

	private XLTabView[] tabViews;
	private String currentTab;
	private boolean active;
	private View guideLayout;

	/** Opens the home on the tab it shows. */
	public static void start(Context context) {
		start(context, null, null);
	}

	/** Opens the home on the named tab (a {@link FrameSection} name), handing its page the args. */
	public static void start(Context context, String tab, Bundle args) {
		Intent intent = new Intent(context, MainTabActivity.class);
		if (args != null) {
			intent.putExtras(args);
		}
		if (tab != null) {
			intent.putExtra(EXTRA_TAB, tab);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRunning = true;
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getString(EXTRA_TAB);
		}
		setContentView(R.layout.main_tab_activity);
		LinearLayout bar = (LinearLayout) findViewById(R.id.main_activity_tab_ly);
		tabViews = new XLTabView[MainTabSpec.tabs.length];
		for (int i = 0; i < tabViews.length; i++) {
			XLTabView tab = new XLTabView(this);
			tab.setSection(MainTabSpec.tabs[i]);
			tab.setTabSwitchListener(this);
			bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			tabViews[i] = tab;
		}
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null && extras.getBoolean(EXTRA_EXIT, false)) {
			finish();
			return;
		}
		String tab = extras == null ? null : extras.getString(EXTRA_TAB);
		if (tab == null || MainTabSpec.pageClassName(tab) == null) {
			tab = currentTab != null ? currentTab : MainTabSpec.tabs[0].getName();
		}
		switchTab(tab, extras);
		if (extras != null) {
			// the group page request is acted on once, not again when the home is re-created
			intent.removeExtra("tab");
		}
	}

	/** Shows the named tab; false when there is no such tab. */
	public boolean switchTab(String tab) {
		return switchTab(tab, null);
	}

	/** Shows the named tab (or a page with no tab button), handing its page the args when there are some. */
	public boolean switchTab(String tab, Bundle args) {
		int index = MainTabSpec.indexOf(tab);
		if (MainTabSpec.pageClassName(tab) == null) {
			return false;
		}
		// the resource tab's group pages ("tab": "dyn" or "addGroup") are ResourceGroupTabActivity's
		if (FrameSection.RESOURCE.getName().equals(tab) && args != null && args.getString("tab") != null) {
			startActivity(new Intent(this, ResourceGroupTabActivity.class).putExtras(args));
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment page = fm.findFragmentByTag(tab);
		if (page == null) {
			page = MainTabSpec.factory.createFragment(tab, args);
			ft.add(R.id.main_tab_content, page, tab);
		} else {
			if (args != null) {
				((BaseFragment) page).setExtras(args);
			}
			ft.show(page);
		}
		if (currentTab != null && !currentTab.equals(tab)) {
			Fragment old = fm.findFragmentByTag(currentTab);
			if (old != null) {
				ft.hide(old);
			}
		}
		ft.commitAllowingStateLoss();
		currentTab = tab;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == index);
		}
		return true;
	}

	public String getCurrentTab() {
		return currentTab;
	}

	/** The page of the tab shown, or null before the first one is shown. */
	public BaseFragment getCurrentPage() {
		return currentTab == null ? null : (BaseFragment) getSupportFragmentManager().findFragmentByTag(currentTab);
	}

	/** A task created from a page: the page shown hears how it ended. */
	@Override
	public void onTaskCreated(int result, int taskId) {
		BaseFragment page = getCurrentPage();
		if (page != null) {
			page.onCreateTask(result == 0, taskId);
		}
	}

	@Override
	public void onTabChanged(XLTabView tabView) {
		switchTab(tabView.getTabTag());
	}

	/** True while the home is in front. */
	public boolean isActive() {
		return active;
	}

	/** The view the home page's first-use guide points at. */
	public void setGuideLayout(View view) {
		guideLayout = view;
	}

	public View getGuideLayout() {
		return guideLayout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(EXTRA_TAB, currentTab);
	}

	@Override
	public void onBackPressed() {
		BaseFragment page = getCurrentPage();
		if (page != null && page.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		isRunning = false;
		super.onDestroy();
	}
}
