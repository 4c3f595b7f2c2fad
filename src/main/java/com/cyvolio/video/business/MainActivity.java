/*
 * Runs the app's main screen, with four action-bar tabs kept in step with a ViewPager of four
 * fragments. Selecting a tab moves the pager and invalidates the options menu. Swiping the pager
 * selects the matching tab, so tab position and page index must name the same screen. The menu
 * shows different items on the Radar and Mine pages. Creation closes the startup screen, checks
 * for updates and registers the unicom receiver. Each resume resumes or drops stashed downloads
 * and shows the boot dialog. A second back press within two seconds stashes downloads and exits,
 * and in debug mode a two-finger downward swipe opens a console.
 */
package com.cyvolio.video.business;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.channel.ChannelFragment;
import com.cyvolio.video.business.coordination.CoordinationActivity;
import com.cyvolio.video.business.download.DownLoadFragment;
import com.cyvolio.video.business.download.manager.DownloadManager;
import com.cyvolio.video.business.download.manager.DownloadNotificationManager;
import com.cyvolio.video.business.home.HomeFragment;
import com.cyvolio.video.business.mine.MineFragment;
import com.cyvolio.video.business.mine.luckbox.ScratchCardFragment;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyManager;
import com.cyvolio.video.business.mine.recommed.ui.HotGameFragment;
import com.cyvolio.video.business.mine.record.PlayRecordFragment;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.user.ui.LoginFragment;
import com.cyvolio.video.business.radar.AttentionCollectFragment;
import com.cyvolio.video.business.radar.RadarFragment;
import com.cyvolio.video.business.search.SearchMainActivity;
import com.cyvolio.video.business.setting.SettingFragment;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.business.update.Update;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.manager.PartnerManager;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.statistics.HaBoStatisticalReport;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.ViewUtil;
import com.cyvolio.video.umeng.push.UmengPushManager;

public class MainActivity extends CoordinationActivity {

	private ActionBar actionBar;
	private boolean hasClickedHotGame = false;// 是否点击过热门游戏
	protected ViewPager viewPager;
	private static final String EVENT_OPEN_HOT_GAME_COUNT = "OpenHotGameCount";
	private static final String LAST_CLICK_MENU_LUCKBOX_TIME = "last_click_menu_luckbox_time";
	private BootDialogForKankan mKankanDialog;//看看开机对话框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 关闭闪屏界面
		StartupActivity.finishStartupActivity();
		setForbidFinishActivityGesture(true);
		super.onCreate(savedInstanceState, R.layout.main);
		// 启动自动更新
		update();
		// unicom control
		UnicomControll.getInstance().registerReceiver(this);
		
		// Created here because onResume calls showDialog on it every time, and onResume always
		// follows onCreate.
		mKankanDialog = new BootDialogForKankan();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posted to the pager's queue, so the layout adjustment runs on the UI thread after the
		// resume work and pending layout already queued.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				ViewUtil.adjustActivityLayout(MainActivity.this);
			}
		});

		// Counts launches only on devices that report exactly Android 2.2.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
			MobclickAgent.onEvent(this, "FroyoAppCount");
		}
		// Runs on every resume, so downloads stashed by the exiting back press are handled when
		// the screen returns.
		checkStoredDownloadQueue();
		mKankanDialog.showDialog(this);
	}

	@Override
	public void initViewProperty() {

		// 初始化umeng push
		UmengPushManager.init((Context) this);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		// Tabs are added in the order 0 to 3, matching the adapter positions Home, Channel, Radar
		// and Mine. Both listeners use this position as the page index.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setLogo(R.drawable.logo_title);

		ActionBar.Tab homeTab = actionBar
				.newTab()
				.setText("首页")
				.setTabListener(tabListener);
		actionBar.addTab(homeTab);

		ActionBar.Tab channelTab = actionBar
				.newTab()
				.setText("频道")
				.setTabListener(tabListener);
		actionBar.addTab(channelTab);

		ActionBar.Tab radarTab = actionBar
				.newTab()
				.setText("雷达")
				.setTabListener(tabListener);
		actionBar.addTab(radarTab);

		ActionBar.Tab mineTab = actionBar
				.newTab()
				.setText("我的")
				.setTabListener(tabListener);
		actionBar.addTab(mineTab);
		
		FragmentPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(adapter);
		// Pairs with tabListener: a swipe selects the tab at the same index, and a tab selection
		// sets the page.
		viewPager.setOnPageChangeListener(new PagerListener());

		// 预先加载3个Fragment
		viewPager.setOffscreenPageLimit(3);

		// 初始化推送数据
		initUmengPushData();
	}

	/**
	 * Sets UmengPushManager.isActive before loading push data; onDestroy sets it back to false.
	 */
	private void initUmengPushData() {

		// 初始化友盟推送
		UmengPushManager.isActive = true;
		UmengPushManager.initPushData(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Guards against the menu being prepared before the pager view is bound.
		if (null != viewPager) {
			// Page 3 (Mine) shows luckbox and setting and hides search, play record and download;
			// every other page does the reverse.
			menu.findItem(R.id.action_luckbox).setVisible(
					viewPager.getCurrentItem() == 3);
			menu.findItem(R.id.action_search).setVisible(
					viewPager.getCurrentItem() != 3);
			menu.findItem(R.id.action_play_record).setVisible(
					viewPager.getCurrentItem() != 3);
			menu.findItem(R.id.action_download).setVisible(
					viewPager.getCurrentItem() != 3);
			menu.findItem(R.id.action_setting).setVisible(
					viewPager.getCurrentItem() == 3);

			// When the partner flag is off, hot game visibility is left as the menu resource
			// defines it.
			if (PartnerManager.isEnabled(this, 0)) {
				menu.findItem(R.id.action_hot_game)
						.setVisible(viewPager.getCurrentItem() == 3);
			}
			// The Radar page (2) adds the collect item and also hides play record and download.
			// This overrides the general rule above, so it must come after it.
			if (viewPager.getCurrentItem() == 2) {
				menu.findItem(R.id.action_radar_collect).setVisible(true);
				menu.findItem(R.id.action_play_record).setVisible(false);
				menu.findItem(R.id.action_download).setVisible(false);
			}

			// The flag lives only in this instance, so a new MainActivity shows the resource's
			// default hot game icon again.
			if (hasClickedHotGame) {
				menu.findItem(R.id.action_hot_game).setIcon(
						R.drawable.acb_btn_hotgame);
			}

			// Shows the "new" store icon when more than 86,400,000 ms (24 h) have passed since the
			// last luckbox click. A missing value reads as 0, so the icon shows "new" until the
			// first click. Example: last click 1,000 ms ago gives 1,000 < 86,400,000, so the plain
			// icon is used.
			if (System.currentTimeMillis()
					- PreferenceManager.getLong(LAST_CLICK_MENU_LUCKBOX_TIME, 0L) > 24 * 60 * 60 * 1000) {
				menu.findItem(R.id.action_luckbox).setIcon(R.drawable.acb_btn_store_new);
			} else {
				menu.findItem(R.id.action_luckbox).setIcon(R.drawable.acb_btn_store);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			Intent intent = new Intent(this, SearchMainActivity.class);
			startActivity(intent);
			return true;
		case R.id.action_setting:
			SharedFragmentActivity.startFragmentActivity(this,
					SettingFragment.class, null);
			return true;
		case R.id.action_download:
			PrivacyManager.getInstance().startActivity(this,
					DownLoadFragment.class, null);
			return true;

		case R.id.action_luckbox:
			// The click time is stored before the menu is invalidated, so the next
			// onPrepareOptionsMenu switches to the plain icon.
			PreferenceManager.putLong(LAST_CLICK_MENU_LUCKBOX_TIME,
					System.currentTimeMillis());
			SharedFragmentActivity.startFragmentActivity(this,
					ScratchCardFragment.class, null);
			supportInvalidateOptionsMenu();
			return true;
		case R.id.action_hot_game:

			// 友盟统计
			MobclickAgent.onEvent(this, EVENT_OPEN_HOT_GAME_COUNT);
			SharedFragmentActivity.startFragmentActivity(this,
					HotGameFragment.class, null);
			// Set before invalidating so the refreshed menu shows the plain hot game icon.
			hasClickedHotGame = true;
			supportInvalidateOptionsMenu();
			return true;
		case R.id.action_radar_collect:
			showMineCollect();
			return true;
		case R.id.action_play_record:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			PrivacyManager.getInstance().startActivity(this,
					PlayRecordFragment.class, bundle);
			return true;

		default:
			/*
			 * 如果不是操作ActionBar的项目，则调用超类的实现
			 */
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Handles three login states. While a login is in progress it only toasts. A logged-out user
	 * is sent to the login screen. A logged-in user opens the collect list through PrivacyManager.
	 */
	public void showMineCollect() {
		if (UserManager.getInstance().isLogining()) {
			showToast(R.string.login_notice_is_logining);
		} else if (!UserManager.getInstance().isLoggedIn()) {
			SharedFragmentActivity.startFragmentActivity(this,
					LoginFragment.class, null);
		} else {
			PrivacyManager.getInstance().startActivity(this,
					AttentionCollectFragment.class, null);
		}
	}

	public void update() {

		// The update check starts only when NetUtil reports a network, so launching offline skips
		// it until the next onCreate.
		if (NetUtil.getHasNet()) {
			Update update = new Update(this);
			update.checkUpdate(createDataTask(null));
		}
	}

	/**
	 * getItem builds a new fragment for a position. Any position outside 0 to 3 throws, so
	 * getCount and the four tabs must stay at 4.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			BaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment = new HomeFragment();
				break;
			case 1:
				fragment = new ChannelFragment();
				break;
			case 2:
				fragment = new RadarFragment();
				break;
			case 3:
				fragment = new MineFragment();
				break;
			default:
				throw new IllegalStateException("No fragment at position "
						+ position);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}

	}

	/**
	 * Initialised with the instance, before initViewProperty adds the tabs that use it.
	 */
	private ActionBar.TabListener tabListener = new ActionBar.TabListener() {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

			// Only moves the pager when the view is bound. The menu is invalidated either way so
			// item visibility follows the new tab.
			if (viewPager != null) {
				viewPager.setCurrentItem(tab.getPosition());
			}
			supportInvalidateOptionsMenu();

		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

		}

	};

	private class PagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int position) {
			// Selecting the tab that is already selected goes to onTabReselected, which is empty,
			// so the tab and page listeners do not call each other in a loop.
			actionBar.selectTab(actionBar.getTabAt(position));
		}

	}

	// 上次点击返回键的时间
	private long touchTime = 0;
	// 返回键的触发时间间隔(ms)
	private long waitTime = 2000;

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// touchTime starts at 0, so the first press always toasts and records the time. Example:
		// presses at 10,000 and 11,500 ms differ by 1,500 < 2,000, so the second press exits. A
		// press at 12,000 instead would toast again.
		if ((currentTime - touchTime) >= waitTime) {
			showToast("再按一次后退键退出应用程序");
			touchTime = currentTime;
		} else {
			// 应用退出时，停止下载通知栏服务
			DownloadNotificationManager.getInstance().stopNotificationService();
			// 应用退出时，暂停所有下载任务
			DownloadManager.getInstance().stashRunningTasks();
			// unicom control
			UnicomControll.getInstance().unregisterReceiver();
			// Shutdown steps run before super.onBackPressed finishes the activity, so stashed
			// downloads are saved for checkStoredDownloadQueue on the next resume.
			super.onBackPressed();
			getApplication().onTerminate();
		}
	}
	
	@Override
	public void finish() {
		// Sets the flag before super.finish so the base class already sees it when finishing runs.
		setForbidStartActivityAnimation(true);
		super.finish();
	}

	/**
	 * Y positions of the two fingers, recorded when the second finger goes down.
	 */
	private float pointA = 0.0f;
	private float pointB = 0.0f;
	private final float MOVE_DISTANCE = 50.0f;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 调试模式下，双指下滑打开控制台
		boolean ret = true;
		if (VideoApplication.debugMode) {
			int pCount = ev.getPointerCount();
			int action = ev.getAction();
			int actionM = ev.getActionMasked();
			// getAction is compared unmasked, so the down event matches only when the pointer at
			// index 1 goes down.
			if (pCount == 2 && action == MotionEvent.ACTION_POINTER_2_DOWN) {
				pointA = ev.getY(0);
				pointB = ev.getY(1);
			}

			// Y grows downward, so start minus current ≤ -50 means a finger moved at least 50 px
			// down. Example: start 300, now 380 gives -80, which passes; both fingers must pass.
			if (pCount == 2 && actionM == MotionEvent.ACTION_POINTER_UP) {
				float distanceAY = pointA - ev.getY(0);
				float distanceBY = pointB - ev.getY(1);
				if (distanceAY <= -MOVE_DISTANCE
						&& distanceBY <= -MOVE_DISTANCE) {
					Intent intent = new Intent(this, ConsoleActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.abc_slide_in_top,
							R.anim.abc_fade_out);
					// The gesture's pointer-up is consumed and not passed to super; a failed
					// gesture resets both start points.
					return true;
				} else {
					pointA = 0.0f;
					pointB = 0.0f;
				}
			}
			// In debug mode only, exceptions from normal dispatch are printed and ret stays true.
			try {
				ret = super.dispatchTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ret = super.dispatchTouchEvent(ev);
		}

		return ret;
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Resets the push flag set in initUmengPushData and stops the statistics report that
	    // StartupActivity.initData started.
	    UmengPushManager.isActive = false;
	    HaBoStatisticalReport.getInstance().stop();
	}

	/**
	 * Stashed downloads resume only on Wi-Fi; on any other network they are discarded, not kept
	 * for a later resume.
	 */
	private void checkStoredDownloadQueue() {
		if (DownloadManager.getInstance().hasStashedTasks()) {
			boolean netIsWIFI = NetUtil.isWifi(this);
			if (netIsWIFI) {
				DownloadManager.getInstance().resumeStashedTasks(this);
			} else {
				DownloadManager.getInstance().clearStashedTasks();
			}
		}
	}
}
