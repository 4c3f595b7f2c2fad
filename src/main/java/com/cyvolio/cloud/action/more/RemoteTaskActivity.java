/*
 * Shows one remote device's tasks on two pager pages: tasks with status 11 on the second page and
 * all others on the first. The device and a path filter come from intent extras, and the adapter
 * seeds both pages from the manager's cached tasks. Between onStart and onStop, a Handler loop
 * requests the task list, keeps tasks under the path, splits them, hands them to the fragments,
 * and schedules the next request after refreshInterval. A cursor view under the tab labels slides
 * between them as pages change.
 */
package com.cyvolio.cloud.action.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.XlShareApplication;
import com.cyvolio.cloud.manager.DeviceBindManager;
import com.cyvolio.cloud.manager.data.DataFilePaths;
import com.cyvolio.cloud.manager.data.RemoteDevice;
import com.cyvolio.cloud.manager.data.RemoteTask;
import com.cyvolio.cloud.util.ActionBarUtil;
import com.cyvolio.cloud.util.Logger;

import java.util.ArrayList;

public class RemoteTaskActivity extends FragmentActivity implements
		OnPageChangeListener, OnClickListener {

	private TaskFragment allTaskFragment;
	private TaskFragment completeTaskFragment;

	Logger log = new Logger(RemoteTaskActivity.class);
	/**
	 * Message code on mCallBackHandler that triggers a new task-list request.
	 */
	final int REFRESH_TASK_ORDER = 0x0;

	private RemoteDevice mDevice;
	/**
	 * True from onStop until the next onStart; a reply arriving in that window does not schedule
	 * another refresh.
	 */
	private boolean isStopUpdate;

	ViewPager mFragmentPager;
	TextView mTvAll;
	TextView mTvComplete;
	private View viewCursor;
	/**
	 * Measured after layout in initView; totalWidth, the width of the first label, is also how far
	 * the cursor slides.
	 */
	private int totalWidth, singleWidth;
	/**
	 * With the default "", contains("") is true for every path, so no task is filtered out.
	 */
	private String devicePath = "";
	private boolean isAllPage = true;

	private PageAdapter mPageAdapter;
	ArrayList<RemoteTask> mToCacheTaskList = null;
	DeviceBindManager mRemoteControlManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are not restored: the adapter makes them again with the device and its tasks,
		// so the shown pages are the ones the updates reach.
		super.onCreate(null);

		// Window features must be requested before setContentView, so this block runs first.
		if (XlShareApplication.hasSmartBar) {
			setTheme(android.R.style.Theme_Holo);
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			getActionBar().setDisplayOptions(0);
			ActionBarUtil.setActionBarStyle(getActionBar(), true);
		}

		setContentView(R.layout.remote_task_activity_layout);

		Intent mIntent = getIntent();
		// The device extra is required: initViews and the adapter read its name and pid without a
		// null check.
		mDevice = (RemoteDevice) mIntent.getSerializableExtra("device");
		devicePath = mIntent.getStringExtra("device_path");
		if (devicePath == null) {
			devicePath = "";
		}
		// Must be set before initViews, because the PageAdapter constructor reads cached tasks
		// through it.
		mRemoteControlManager = DeviceBindManager.getInstance();

		initViews();
	}

	/**
	 * Keeps only the tasks whose path lies under the current device path.
	 */
	protected ArrayList<RemoteTask> getDevicePathTask(
			ArrayList<RemoteTask> remoteTasks) {
		ArrayList<RemoteTask> tasks = new ArrayList<RemoteTask>();
		if (remoteTasks != null) {
			for (RemoteTask task : remoteTasks) {
				// This is a substring match anywhere in the path, not a prefix test: "/a" also
				// keeps "/x/a/b".
				if (task.path.contains(devicePath)) {
					tasks.add(task);
				}
			}
		}
		return tasks;
	}

	private void initViews() {

		mFragmentPager = (ViewPager) findViewById(R.id.fragment_pager);

		mTvAll = (TextView) findViewById(R.id.tv_all);
		mTvAll.setOnClickListener(this);

		mTvComplete = (TextView) findViewById(R.id.tv_complete);
		mTvComplete.setOnClickListener(this);

		viewCursor = findViewById(R.id.imageView1);

		TextView mTvTitle = (TextView) findViewById(R.id.tv_remote_title);
		mTvTitle.setText(mDevice.name);
		findViewById(R.id.remote_back_img).setOnClickListener(this);

		mPageAdapter = new PageAdapter(getSupportFragmentManager());
		mFragmentPager.setAdapter(mPageAdapter);
		mFragmentPager.setOnPageChangeListener(this);
		initView();
	}

	private void initView() {
		// Delayed 100 ms so the views have been laid out; before layout getWidth returns 0.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				totalWidth = mTvAll.getWidth();
				singleWidth = viewCursor.getWidth();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewCursor
						.getLayoutParams();
				params.width = singleWidth;
				// These margins centre the cursor under the first label. For example, total 200
				// and single 60 give a left margin of 70 and a right margin of 130.
				params.setMargins((totalWidth - singleWidth) / 2, 0,
						(totalWidth + singleWidth) / 2, 0);
				viewCursor.setLayoutParams(params);
				viewCursor.setVisibility(View.VISIBLE);
			}
		}, 100);
	}

	private int mCurIndex = 0;

	/**
	 * Sets the label colours for the current page and tells each fragment whether it is the
	 * visible one; the fragments are null only before the adapter exists.
	 */
	private void switchTab() {
		log.print("switchTab " + isAllPage);
		if (!isAllPage) {
			mTvAll.setTextColor(getResources().getColor(R.color.gray));
			mTvComplete.setTextColor(getResources().getColor(R.color.black));
		} else {
			mTvAll.setTextColor(getResources().getColor(R.color.black));
			mTvComplete.setTextColor(getResources().getColor(R.color.gray));
		}

		if (allTaskFragment != null) {
			allTaskFragment.setPageVisible(isAllPage);
		}
		if (completeTaskFragment != null) {
			completeTaskFragment.setPageVisible(!isAllPage);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_all:
		case R.id.tv_complete:
			// The click only moves the pager; colours, visibility and the cursor follow through
			// onPageSelected.
			mFragmentPager.setCurrentItem(R.id.tv_all == v.getId() ? 0 : 1);
			break;
		case R.id.remote_back_img:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		log.print("onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		switchTab();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isStopUpdate = false;
		// Sends one request at once, which starts the refresh loop.
		mCallBackHandler.sendEmptyMessage(REFRESH_TASK_ORDER);
	}

	@Override
	protected void onStop() {
		isStopUpdate = true;
		// This only drops a queued request; a reply to one already sent can still arrive, which is
		// why the flag is set first.
		mCallBackHandler.removeMessages(REFRESH_TASK_ORDER);
		super.onStop();
	}

	Handler mCallBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// task list result
			case DeviceBindManager.MSG_TASK_LIST:
				ArrayList<RemoteTask> remoteTasks = null;
				// A null obj gives a null list, which getDevicePathTask turns into an empty one.
				if (msg.obj != null) {
					remoteTasks = (ArrayList<RemoteTask>) msg.obj;
				}

				// Errors while updating are logged only, so the loop still reschedules below.
				try {
					mPageAdapter.updateTasks(msg.arg1,
							getDevicePathTask(remoteTasks));
				} catch (Exception e) {
					log.print("mPageAdapter.update exception e = " + e);
				}

				// Clearing before scheduling keeps at most one refresh pending, even if onStart
				// queued one while this reply was in flight.
				mCallBackHandler.removeMessages(REFRESH_TASK_ORDER);
				if (!isStopUpdate) {
					mCallBackHandler.sendEmptyMessageDelayed(
							REFRESH_TASK_ORDER, DataFilePaths.refreshInterval);
				}
				break;
			case REFRESH_TASK_ORDER:
				// The manager replies to this same handler with MSG_TASK_LIST, which closes the
				// loop.
				mRemoteControlManager.requestTaskList(mDevice.pid,
						mCallBackHandler);
				break;
			}
		};
	};

	public class PageAdapter extends FragmentPagerAdapter {
		public PageAdapter(FragmentManager fm) {
			super(fm);
			ArrayList<RemoteTask> cacheList = mRemoteControlManager
					.getCachedTasks(mDevice.pid);
			ArrayList<RemoteTask> completeList = null;
			// With no cache, completeList stays null and both fragments start with null lists.
			// Otherwise the first page gets the cached tasks minus those with status 11.
			if (cacheList != null) {
				log.print("cacheList size" + cacheList.size());
				completeList = filterCompleted(cacheList);
				cacheList.removeAll(completeList);
			}
			allTaskFragment = new TaskFragment(cacheList, 0);
			allTaskFragment.setDeviceInfo(mDevice.online, mDevice.name,
					mDevice.pid, mDevice.type);
			completeTaskFragment = new TaskFragment(completeList, 1);
			completeTaskFragment.setDeviceInfo(mDevice.online, mDevice.name,
					mDevice.pid, mDevice.type);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? allTaskFragment : completeTaskFragment;
		}

		/**
		 * With SynType 0 the list is split between the pages. Any other value passes null to both
		 * fragments.
		 */
		public void updateTasks(int SynType, ArrayList<RemoteTask> remoteTasks) {
			log.print("update");
			if (SynType == 0) {
				mToCacheTaskList = remoteTasks;
				ArrayList<RemoteTask> completeList = filterCompleted(remoteTasks);
				remoteTasks.removeAll(completeList);
				allTaskFragment.updateTasks(SynType, remoteTasks);
				completeTaskFragment.updateTasks(SynType, completeList);
			} else {
				allTaskFragment.updateTasks(SynType, null);
				completeTaskFragment.updateTasks(SynType, null);
			}
		}

		private ArrayList<RemoteTask> filterCompleted(ArrayList<RemoteTask> list) {
			ArrayList<RemoteTask> completeList = new ArrayList<>();
			for (RemoteTask remoteTask : list) {
				if (remoteTask.status == 11) {
					completeList.add(remoteTask);
				}
			}
			return completeList;
		}

		/**
		 * Returns the chosen page fragment's handleBackPressed result; true means that fragment
		 * handled the back press.
		 */
		public boolean isEditing(int position) {
			return position == 0 ? allTaskFragment
					.handleBackPressed() : completeTaskFragment
					.handleBackPressed();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		isAllPage = position == 0;
		switchTab();
		if (mPageAdapter != null) {
			// This calls the handling on the page other than the current one (current 0 gives 1)
			// and ignores the result.
			mPageAdapter.isEditing(mFragmentPager.getCurrentItem() != 1 ? 1 : 0);
		}

		// Moving from 0 to 1 slides the cursor right by totalWidth, and 1 to 0 slides it back.
		// setFillAfter keeps it at the end position, and mCurIndex records the page for the next
		// change.
		TranslateAnimation myAnimation = null;
		switch (position) {
		case 0:
			if (mCurIndex == 1)
				myAnimation = new TranslateAnimation(totalWidth, 0, 0, 0);
			break;
		case 1:
			if (mCurIndex == 0)
				myAnimation = new TranslateAnimation(0, totalWidth, 0, 0);
			break;
		}
		mCurIndex = position;
		myAnimation.setFillAfter(true);
		myAnimation.setDuration(300);
		viewCursor.startAnimation(myAnimation);
	}
	
	@Override
	public void onBackPressed() {
		// The back press is first offered to the current page's fragment; if it handles it, the
		// activity stays open.
		if (mPageAdapter != null
				&& mPageAdapter.isEditing(mFragmentPager.getCurrentItem()))
			return;
		super.onBackPressed();
	}
}
