/*
 * Two-tab screen whose ViewPager shows local downloads (DownloadingFragment) on page 0 and remote
 * devices (RemoteDeviceFragment) on page 1. TabPagerAdapter supplies the pages and also listens
 * for page changes. On each change, switchTab recolors the tab titles and notifies the remote
 * fragment, the downloads list leaves edit mode, and an underline cursor slides between tabs. The
 * selected page is saved in onSaveInstanceState and restored in onStart, and finish gives leaving
 * edit mode priority over closing.
 */
package com.cyvolio.cloud.action.space;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.SettingItemActivity;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.util.Logger;

public class LocalFragmentActivity extends ThunderTask implements View.OnClickListener {

	/**
	 * totalWidth is the width of one tab title and serves as the cursor's slide distance;
	 * singleWidth is the cursor's own width. Both are read in initImageView after layout.
	 */
	private int totalWidth, singleWidth;

	// 本地下载列表
	public DownloadingFragment allLocalDownloadFragment;

	// 远程设备列表
	public RemoteDeviceFragment mRemoteListFragment;

	private ViewPager mViewPager;

	private TextView mLocalDownList_tab, mremote_devicelist_tab;

	private View cursor;

	Logger log = new Logger(LocalFragmentActivity.class);

	private TabPagerAdapter pagerAdapter;

	private ImageView settingView;
	
	/**
	 * -1 means no saved page; otherwise it holds the page index from the saved state, applied in
	 * onStart.
	 */
	private int lastPage = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_fragment_activity_layout);
		log.debug("onCreate");

		if (savedInstanceState != null) {
			lastPage = savedInstanceState.getInt("last_page");
			log.debug("onSaveInstanceState != null lastPage="+lastPage);
		}

		initView(); // 初始化页面控件
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		int currentItem = mViewPager.getCurrentItem();
		log.debug("onSaveInstanceState last page = " + currentItem);
		outState.putInt("last_page", currentItem);
		super.onSaveInstanceState(outState);
	}

	
	@Override
	protected void onStart() {
		log.debug("onStart");
		super.onStart();
		
		if (lastPage != -1) {
			log.debug("onResume lastPage != -1");
			mViewPager.setCurrentItem(lastPage);
		}
	}


	/**
	 * 
	 * 
	 * 初始化控件
	 */
	private void initView() {
		findViewById(R.id.local_back).setOnClickListener(this); // 返回
		cursor = findViewById(R.id.imageView1); // 移动区
		settingView = (ImageView) findViewById(R.id.local_set_img); // 设置
		settingView.setOnClickListener(this);

		mLocalDownList_tab = (TextView) findViewById(R.id.local_downloading); // 本地下载列表
		mLocalDownList_tab.setOnClickListener(this);
		mremote_devicelist_tab = (TextView) findViewById(R.id.remote_devicelist_tab);
		mremote_devicelist_tab.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.local_pager); // 页面
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		// The adapter is also the page-change listener, so its currentPage field follows the
		// selected page for the cursor animation.
		mViewPager.setOnPageChangeListener(pagerAdapter);

		initImageView();
	}

	@Override
	protected void onResume() {
		log.debug("onResume");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		log.debug("onPause");
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		log.debug("onStop");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		log.debug("onDestroy");
		super.onDestroy();
		pagerAdapter = null;
	}

	private void test() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.cyvolio.cloud",
				"com.cyvolio.cloud.LoadingActivity"));
		String sView = "" + "{\r\n" + "    \"partnername\": \"xxxxx\",\r\n"
				+ "    \"devicename\": \"xxxxx\",\r\n"
				+ "    \"peerid\": \"xxxxxxxxx\",\r\n"
				+ "    \"company\": \"xxxxxxxxx\",\r\n"
				+ "    \"platform\": \"xxxxxxxxx\",\r\n"
				+ "    \"activationcode\": \"xxxxxxxxx\",\r\n"
				+ "    \"isbind\": \"false\",\r\n" + "    \"userid\": \"1000001\",\r\n"
				+ "    \"username\": \"testuser\",\r\n" + "    \"isvip\": \"true\",\r\n"
				+ "    \"desc\": \"xxxxxxxxx\"\r\n" + "}";
		intent.putExtra("xlboxinfo", sView);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.local_back: // 返回按钮
			finish();
			break;
		case R.id.local_set_img: // 设置
			Intent intent = new Intent();
			intent.setClass(this, SettingItemActivity.class);
			startActivity(intent);
			break;
		case R.id.local_downloading: // 本地下载列表
			mViewPager.setCurrentItem(0);
			break;
		case R.id.remote_devicelist_tab: // 远程列表
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void finish() {
		// Both the back button, through default back handling, and the back view end up here. On
		// page 0 with the downloads list in edit mode, only edit mode is left and the activity
		// stays open.
		if (mViewPager.getCurrentItem() == 0 && allLocalDownloadFragment != null
				&& allLocalDownloadFragment.isInEditMode()) {
			pagerAdapter.exitEditMode();
		} else {
			super.finish();
		}
	}

	/**
	 * 
	 * 
	 * 切换tag
	 */
	private void switchTab(int position) {
		log.debug("switchTab position=" + position);
		if (position == 1) { // 远程设备
			mLocalDownList_tab.setTextColor(getResources().getColor(R.color.my_download_unselect_title));
			mremote_devicelist_tab.setTextColor(getResources().getColor(R.color.black));
			if(mRemoteListFragment != null){
				mRemoteListFragment.onTabSelected();
			}
		} else { // 本地文件
			mLocalDownList_tab.setTextColor(getResources().getColor(R.color.black));
			mremote_devicelist_tab.setTextColor(getResources().getColor(R.color.my_download_unselect_title));
			if(mRemoteListFragment != null){
				mRemoteListFragment.onTabUnselected();
			}
		}
	}

	/**
	 * 
	 * 
	 * 初始化图片
	 */
	private void initImageView() {
		// Delayed 100 ms so the tab and cursor are laid out and getWidth returns real sizes.
		// Example: a 200 px tab and a 60 px cursor give a left margin of 70, which centers the
		// cursor under the first tab, and a right margin of 130.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				totalWidth = mLocalDownList_tab.getWidth();
				singleWidth = cursor.getWidth();
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
						.getLayoutParams();
				lp.width = singleWidth;
				lp.setMargins((totalWidth - singleWidth) / 2, 0,
						(totalWidth + singleWidth) / 2, 0);
				cursor.setLayoutParams(lp);
				cursor.setVisibility(View.VISIBLE);
			}
		}, 100);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		if (action != null
				&& action.equals("com.cyvolio.cloud.NOTIFY_DOWNLOADED_LIST")) {
			// ViewPager calls onPageSelected only when the page actually changes, so switchTab is
			// called directly in case page 0 is already shown.
			mViewPager.setCurrentItem(0);
			switchTab(mViewPager.getCurrentItem());
		}
	}

	public class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
		private int currentPage = 0;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			log.debug("MyAdapter");
			// Creates both fragments up front so getItem can return them; instantiateItem later
			// swaps in whatever instances are actually attached.
			allLocalDownloadFragment = new DownloadingFragment();
			
			mRemoteListFragment = new RemoteDeviceFragment();
		}

		@Override
		public int getCount() { // 页面数量
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter reuses a fragment the FragmentManager already holds, for
			// example after a restore, and calls getItem only otherwise; storing the returned item
			// keeps the activity's fields pointing at the attached fragments.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				allLocalDownloadFragment = (DownloadingFragment) item;
			} else {
				mRemoteListFragment = (RemoteDeviceFragment) item;
			}
			return item;
		}

		@Override
		public Fragment getItem(int position) { // 获取页面
			Fragment f = null;
			switch (position) {
			case 0:
				f = allLocalDownloadFragment;
				break;
			default:
				f = mRemoteListFragment;
				break;
			}
			return f;
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			log.debug("onPageSelected position=" + position);
			switchTab(position);
			exitEditMode();
			Animation animation = null;
			switch (position) {
			case 0:
				// currentPage still holds the previous page here; the cursor slides right by one
				// tab width going from page 0 to 1, and back going from 1 to 0.
				if (currentPage == 1) {
					animation = new TranslateAnimation(totalWidth, 0, 0, 0);
				}
				break;
			case 1:
				if (currentPage == 0) {
					animation = new TranslateAnimation(0, totalWidth, 0, 0);
				}
				break;
			}
			currentPage = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		public void onPageScrollStateChanged(int state) {
		}

		/**
		 * Called on every page change and from finish; it leaves edit mode only if the downloads
		 * list is in it.
		 */
		public void exitEditMode() {
			if (allLocalDownloadFragment.isInEditMode()) {
				allLocalDownloadFragment.exitEditMode();
			}
		}
	}
}
