/*
 * Hosts MainView as the main screen, sets up app-wide services at startup and tears them down on
 * exit. onCreate binds the download service, registers four broadcast receivers, stores display
 * metrics in AppConfig and starts the media server. When the auto_scan_tv preference is on, it
 * also broadcasts an intent that its own ScanTvSwitchBroadcastReceiver picks up to start TV
 * coordination. Coordination connects the last device, scans, and turns CoordinationListener
 * callbacks into HomeFragment updates, dialogs and toasts. quitApplication undoes that setup; it
 * runs from onDestroy, or from releaseAll, which then kills the process.
 */
package com.cyvolio.cloud;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.sdk.hubble.HubbleSdk;
import com.cyvolio.stat.report.StatisticsReporter;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.action.more.FeedBackActivity;
import com.cyvolio.cloud.action.more.SettingItemActivity;
import com.cyvolio.cloud.action.resource.HomeFragment;
import com.cyvolio.cloud.coordination.device.CoordinationDevice;
import com.cyvolio.cloud.coordination.service.CoordinationConnection;
import com.cyvolio.cloud.coordination.service.CoordinationListener;
import com.cyvolio.cloud.coordination.service.CoordinationManager;
import com.cyvolio.cloud.coordination.service.CoordinationSession;
import com.cyvolio.cloud.coordination.service.CoordinationState;
import com.cyvolio.cloud.coordination.service.DeviceHelper;
import com.cyvolio.cloud.coordination.service.DeviceRepository;
import com.cyvolio.cloud.coordination.login.CoordinationLoginConfig;
import com.cyvolio.cloud.coordination.login.LoginDialogHelper;
import android.support.v4.app.FragmentActivity;
import com.cyvolio.cloud.update.UpdateChecker;
import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.cloud.manager.FreeDaysManager;
import com.cyvolio.cloud.manager.StartupTask;
import com.cyvolio.cloud.manager.StorageMonitor;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.player.ScreenObserver;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.unicom.UnicomHelper;
import com.cyvolio.cloud.util.ActionBarUtil;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.SessionWrongHelper;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.PrivacyView;
import com.cyvolio.mediaserver.MediaServer;

import java.util.List;

/**
 * Receives tab clicks from MainView, which it uses to swap menu icons. It also receives
 * FreeDaysManager status changes, which it routes back to the mFreeDaysManager instance.
 */
@SuppressLint("NewApi")
public class XlCloudPlayActivity extends FragmentActivity implements
		MainView.OnItemTabClickListener, FreeDaysManager.OnChangeListener {
	public static final int FINISH_THIS = 0;
	private Logger log = new Logger(XlCloudPlayActivity.class);
	private MainView mXlMainView;

	private AudioManager audioManager = null;
	/**
	 * Window in milliseconds within which a second back press exits. It is compared against
	 * touchTime, the time of the last press that showed the hint.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;
	/**
	 * Set in onCreate and passed with the exit time to reportUseTime in quitApplication, so the
	 * reported use time spans from creation to teardown.
	 */
	private long app_starttime = 0;
	private XlShareApplication.DownloadServiceConnection mServiceHelper;
	private boolean is_from_bind_xiaomi_router = false;
	private IntentFilter filter;
	private SessionKickoutReceiver receiver;
	private SessionWrongHelper mSessionWrongHelper;

	private NotificationManager mNotificationManager;

	private FreeDaysManager mFreeDaysManager;
	private boolean flag = false;

	private ScreenObserver.ScreenBroadcastReceiver mScreenReceiver;

	public static final int MSG_SHOW_UNICOM3G_TOAST = 1001;
	public static final String AUTO_SCAN_TV_INTENT = "com.cyvolio.cloud.autoscantv";
	public static final String AUTO_SCAN_TV_INTENT_STATUS = "com.cyvolio.cloud.autoscantv_status";

	/**
	 * Handles the ACTION_KICKOUT broadcast registered in onCreate. The SessionWrongHelper is
	 * created on the first kickout and reused for later ones.
	 */
	class SessionKickoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.cyvolio.cloud.ACTION_KICKOUT")) {
				if (mSessionWrongHelper == null) {
					mSessionWrongHelper = new SessionWrongHelper(
							XlCloudPlayActivity.this);
				}
				mSessionWrongHelper.handleSessionWrong();
			}

		}

	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread building the
	 * activity, the main thread. The unicom toast is shown only while isRunning is true.
	 */
	private Handler uiMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_UNICOM3G_TOAST:
				if (isRunning) {
					UnicomHelper.showUnicomToast(XlCloudPlayActivity.this);
				}
				break;

			default:
				break;
			}
		}
	};

	private IntentFilter mSDcardStateFilter;
	private final SDCardListener mSDcardStateReceiver = new SDCardListener();

	private ScanTvSwitchBroadcastReceiver scanTvSwitchReceiver;

	private UserManager.LoginStateListener mLoginStateListener;
	
	
	/**
	 * Set true in onResume and false in onStop; uiMainHandler reads it so no toast is shown while
	 * the activity is not visible.
	 */
	private boolean isRunning = true;

	private boolean isFrist = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.debug("Build.MODEL=" + Build.MODEL);
		// requestFeature must run before setContentView below, otherwise Android throws.
		// setDisplayOptions(0) clears every display option flag before ActionBarUtil sets the bar
		// up.
		if (XlShareApplication.hasSmartBar) {
			setTheme(android.R.style.Theme_Holo);
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.setDisplayOptions(0);
				ActionBarUtil.init(actionBar, true);
			}
		}

		log.debug("onCreate==" + this);

		// MainView receives the saved bundle here, which is why onRestoreInstanceState only has to
		// restore UserManager.
		mXlMainView = new MainView(this, savedInstanceState);

		setContentView(mXlMainView);
		// The tab listener is installed under the same hasSmartBar flag that makes
		// onCreateOptionsMenu store mMeizumenu, which onClick relies on.
		if (XlShareApplication.hasSmartBar) {
			mXlMainView.setOnItemTabClickListener(this);
			mXlMainView.initSmartBar();
		}
		app_starttime = System.currentTimeMillis();

		mServiceHelper = new XlShareApplication.DownloadServiceConnection();
		mServiceHelper.bindDownloadService(this);

		// 检查app更新
		update();

		// 初始化音频设置
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// 监听SDcard状态改变广播
		mSDcardStateFilter = new IntentFilter();
		mSDcardStateFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file URI as data, and a filter with no data scheme does not
		// match intents that have data. Without this scheme the eject broadcast would never
		// arrive.
		mSDcardStateFilter.addDataScheme("file");
		registerReceiver(mSDcardStateReceiver, mSDcardStateFilter);
		
		// Registered before the auto_scan_tv broadcast at the end of onCreate is sent, so this
		// receiver is in place to get it.
		scanTvSwitchReceiver = new ScanTvSwitchBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AUTO_SCAN_TV_INTENT);
		registerReceiver(scanTvSwitchReceiver, filter);

		// This is the field filter; the local filter declared above shadows it only for the scan
		// receiver registration.
		this.filter = new IntentFilter("com.cyvolio.cloud.ACTION_KICKOUT");
		receiver = new SessionKickoutReceiver();
		registerReceiver(receiver, this.filter);

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// 检查设备信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Shared through static AppConfig fields; widthPixels feeds both screenWidth and
		// displayWidth.
		AppConfig.screenWidth = dm.widthPixels;
		AppConfig.displayWidth = dm.widthPixels;
		AppConfig.screenHeight = dm.heightPixels;
		AppConfig.density = dm.density;

		new StartupTask(this).start();

		mFreeDaysManager = new FreeDaysManager(this);
		FreeDaysManager.setOnChangeListener(this);
		String accesskey;
		// The access key is the current user key with "b" appended. quitApplication builds the
		// same key when it looks up the server to stop it.
		accesskey = UserManager.getInstance().getUserKey() + "b";
		MediaServer.getInstance(XlCloudPlayActivity.this, AppConfig.mediaServerConfig, accesskey);
		
		initScreenBroadCast();
		
		// Defaults to true, so coordination starts unless the user turned it off. The extra is
		// read again inside the branch and is therefore always true here. sendBroadcast delivers
		// asynchronously, so startCoordination runs only after onCreate has returned.
		if (PreferenceHelper.getInstance(XlCloudPlayActivity.this)
				.getBoolean("auto_scan_tv", true)) {// 初始化为启动状态
			Intent intent = new Intent();
			intent.setAction(AUTO_SCAN_TV_INTENT);
			intent.putExtra(AUTO_SCAN_TV_INTENT_STATUS, PreferenceHelper.getInstance(
					XlCloudPlayActivity.this).getBoolean("auto_scan_tv",
					true));
			sendBroadcast(intent);
		}
	}
	
	public HomeFragment getHomeFragment() {
		return mXlMainView.getmHomeFragment();
	}

	/**
	 * Picks the confirm text for the connect-failed dialog from
	 * CoordinationLoginConfig.connectionState. "open" gives the confirm string; any other value
	 * gives the connect string.
	 */
	public int getConfirmId(String state) {
		if (state.equals("open")) {
			return R.string.coodination_dialog_connect_error_confirm;
		} else {
			return R.string.coodination_dialog_connect_error_connect;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only result code 1000 is handled. An rtn_code of 0 counts as success, while a missing
		// extra defaults to -1 and takes the failure toast. When UnicomHelper.unicomEnabled is
		// set, the settings refresh is posted to the fragment's handler instead of calling refresh
		// directly.
		if (resultCode == 1000) {
			if(intent.getIntExtra("rtn_code", -1)==0){
				ToastUtil.hideLoading(this);
				if(UnicomHelper.unicomEnabled){
					mXlMainView.getmSettingFragment().handler.obtainMessage(SettingFragment.MSG_REFRESH).sendToTarget();
				} else {
					mXlMainView.getmSettingFragment().refresh();
				}
					
			} else {
				ToastUtil.showToast(this, "短信登录失败", Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Routes screen on and off broadcasts to ScreenObserver's receiver; quitApplication
	 * unregisters it.
	 */
	private void initScreenBroadCast(){
		mScreenReceiver = new ScreenObserver.ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver, filter);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		log.debug("onSaveInstanceState");
		super.onSaveInstanceState(savedInstanceState);
		// Only UserManager is restored in onRestoreInstanceState; MainView's state comes back
		// through its constructor in onCreate.
		mXlMainView.saveState(savedInstanceState);

		UserManager.getInstance().saveState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		UserManager.getInstance().restoreState(savedInstanceState);
	}

	/**
	 * Volume key-downs raise or lower the music stream with a click sound and are consumed. Their
	 * key-ups, like any unmatched key, go to super. Enter is consumed only if MainView handles it.
	 * Back is offered to MainView first; it then asks for confirmation while downloads run, or
	 * otherwise requires a second press within waitTime.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		log.debug("dispatchKeyEvent >> event.code = " + event.getKeyCode()
				+ ">> event.action = " + event.getAction());
		// handle adjust volume event
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
			handled = true;

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
			handled = true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& mXlMainView.handleEnter()) {
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mXlMainView.handleBack())
				return true;
			else if (DownloadDirManager.getInstance().hasRunningTask()) {
				showExitNotiDialog();
			} else {
				// Example with touchTime 0: a press at 10000 ms shows the hint and stores 10000. A
				// press at 11500 is 1500 ms later, under 2000, so releaseAll exits. A press at
				// 12500 would instead show the hint again.
				long currentTime = System.currentTimeMillis();
				if (currentTime - touchTime >= waitTime) {
					ToastUtil.showToast(XlCloudPlayActivity.this, "再按一次后退键退出应用程序",
							Toast.LENGTH_SHORT);
					touchTime = currentTime;
				} else {
					releaseAll();
				}
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * Cancel only dismisses the dialog; OK dismisses it and runs releaseAll. Nothing is shown if
	 * the activity is already finishing.
	 */
	private void showExitNotiDialog() {
		CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(
				XlCloudPlayActivity.this);
		builder.setMessage("有下载中任务，确认退出？");
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				releaseAll();
			}
		});

		if (!isFinishing()) {
			CustomDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * Cancels the two StorageMonitor notifications by their ids; quitApplication then also calls
	 * cancelAll on the NotificationManager.
	 */
	private void removeDownloadingTaskNotify() {
		StorageMonitor.getInstance().cancelNotify(StorageMonitor.NotifyType.NOTIFY_RUNNING_TASK.getId());
		StorageMonitor.getInstance().cancelNotify(
				StorageMonitor.NotifyType.NOFITY_FINISH_TASK.getId());
	}

	/**
	 * The update check is skipped when no network is available.
	 */
	public void update() {
		if (ToastUtil.isNetworkAvailable(this)) {
			UpdateChecker checker = new UpdateChecker(this);
			checker.check();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Any non-null lastFragmentTag extra switches to the settings tab; its value is not read.
		if (intent != null && (intent.getStringExtra("lastFragmentTag") != null)) {
			mXlMainView.switchTab(R.id.setting_layout);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Logs an extra analytics event only on API level 8.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
			MobclickAgent.onEvent(this, "FroyoAppCount");
		}

		isRunning = true;

	}

	@Override
	public void onPause() {
		log.debug("onPause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStop() {
		log.debug("onStop");
		super.onStop();
		isRunning = false;
	}

	@Override
	protected void onStart() {
		log.debug("onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		log.debug("onRestart");
		super.onRestart();
	}

	/**
	 * Performs cleanup before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		log.debug("-----onDestroy start********************");

		super.onDestroy();
		quitApplication();

	}

	/**
	 * Undoes onCreate's setup and is shared by onDestroy and releaseAll. Every receiver registered
	 * in onCreate is unregistered here. unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered, so this must run at most once per activity instance.
	 */
	private void quitApplication() {
		if (mXlMainView != null)
			mXlMainView.release();

		String accesskey;
		accesskey = UserManager.getInstance().getUserKey() + "b";
		MediaServer.getInstance(XlCloudPlayActivity.this, AppConfig.mediaServerConfig, accesskey).stop();

		// Coordination is stopped before its receiver is unregistered, which clears the manager's
		// listener that points back into this activity.
		scanTvSwitchReceiver.stopCoordination();
		unregisterReceiver(scanTvSwitchReceiver);
		unregisterReceiver(mSDcardStateReceiver);
		unregisterReceiver(receiver);
		unregisterReceiver(mScreenReceiver);
		// Removes the one-shot login listener that is left pending if the user never finished
		// logging in after a TV connect.
		if (mLoginStateListener != null) {
			UserManager.loginManager.removeLoginStateListener(mLoginStateListener);
			mLoginStateListener = null;
		}
		StatsReporter.getInstance().reportUseTime(app_starttime,
				System.currentTimeMillis());

		removeDownloadingTaskNotify();
		mNotificationManager.cancelAll();

		HubbleSdk.shutdown();
		
		StatisticsReporter.getInstance().stop();
		
		PrivacyView.clear();

		mServiceHelper.unbindDownloadService(this);
	}

	/**
	 * Releases everything and kills the process.
	 */
	private void releaseAll() {
		// Teardown comes first because killProcess ends the process immediately, so onDestroy
		// never gets to run it.
		quitApplication();

		XlShareApplication.instance.clearInstance();
		log.debug("-----releaseAll********************");
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

	/**
	 * Set only in the hasSmartBar branch of onCreateOptionsMenu; onClick reads it to swap tab
	 * icons.
	 */
	Menu mMeizumenu = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;
		if (XlShareApplication.hasSmartBar) {
			getMenuInflater().inflate(R.menu.tab_menu, menu);
			mMeizumenu = menu;
			result = super.onCreateOptionsMenu(menu);
		} else {
			// Without a smart bar, three plain items get ids 0, 2 and 3, which
			// onOptionsItemSelected maps to settings, feedback and exit.
			menu.add(1, 0, 0, R.string.menu_item_set);
			menu.add(0, 2, 0, R.string.menu_item_suggest);
			menu.add(0, 3, 0, R.string.menu_item_exit);
			result = true;
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// Ids 0, 2 and 3 come from the plain menu; the R.id cases come from tab_menu and switch
		// MainView tabs. Every item returns true, so none reaches super.
		switch (item.getItemId()) {
		case 0:
			intent = new Intent(this, SettingItemActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		case 3:
			releaseAll();
			break;
		case R.id.menu_hotpaly:
			mXlMainView.switchTab(R.id.home_layout);
			break;
		case R.id.menu_channel:
			mXlMainView.switchTab(R.id.channel_layout);
			break;
		case R.id.menu_rader:
			mXlMainView.switchTab(R.id.radar_layout);
			break;
		case R.id.menu_more:
			mXlMainView.switchTab(R.id.mine_setting_layout);
		default:
			break;
		}
		return true;
	}

	public void switchTabs(int position) {
		mXlMainView.switchTab(position);
	}

	// Status callbacks from FreeDaysManager
	@Override
	public void onChange(int result, int state, int type) {
		// For type 19900235, state 0 with result 0 calls handleNotOpened, state 1 does nothing,
		// and any other state goes to handleStatus. For type 19900236, only state 0 with a result
		// of 0 or below calls handleQueryResult. Every other combination is ignored.
		if (type == 19900235) {
			if (state == 0) {
				if (result == 0) {
					mFreeDaysManager.handleNotOpened();
				}
			} else if (state != 1) {
				mFreeDaysManager.handleStatus(state);
			}
		} else if (type == 19900236 && state == 0 && result < 1) {
			mFreeDaysManager.handleQueryResult();
		}
	}

	@Override
	public void onClick(int position) {
		// Positions 0 to 3 stand for the home, channel, radar and my items. Each item gets its
		// selected icon only when the position matches. mMeizumenu must already be set, which
		// holds whenever the smart bar tab listener is installed.
		mMeizumenu
				.findItem(R.id.menu_hotpaly)
				.setIcon(
						position == 0 ? R.drawable.ic_toolbar_home_selected
								: R.drawable.ic_toolbar_home_normal);
		mMeizumenu
				.findItem(R.id.menu_channel)
				.setIcon(
						position == 1 ? R.drawable.ic_toolbar_channel_selected
								: R.drawable.ic_toolbar_channel_normal);
		mMeizumenu
				.findItem(R.id.menu_rader)
				.setIcon(
						position == 2 ? R.drawable.ic_toolbar_radar_selected
								: R.drawable.ic_toolbar_radar_normal);
		mMeizumenu
				.findItem(R.id.menu_more)
				.setIcon(
						position == 3 ? R.drawable.ic_toolbar_my_selected
								: R.drawable.ic_toolbar_my_normal);
	}
	
	/**
	 * Starts or stops TV coordination according to the status extra of AUTO_SCAN_TV_INTENT. It
	 * owns the CoordinationListener that feeds HomeFragment and drives the connect and login
	 * dialogs.
	 */
	public class ScanTvSwitchBroadcastReceiver extends BroadcastReceiver {
		
		/**
		 * The loop stops at the first device for which markConnected returns true. The whole list
		 * then replaces HomeFragment's devices; an empty list skips the loop but is still set.
		 * Nothing happens when the view or fragment does not exist yet.
		 */
		private void syncScanResults(List<CoordinationDevice> list) {
			if (mXlMainView != null) {
				HomeFragment homeFragment = XlCloudPlayActivity.this.getHomeFragment();
				if (homeFragment != null) {
					for (int i = 0; i < list.size(); i++) {
						CoordinationDevice d = list.get(i);
						if (homeFragment.markConnected(d)) {
							break;
						}
					}
					homeFragment.setDevices(list);
					homeFragment.setScanning(true, 2);
				}
			}
		}
		
		/**
		 * A device that DeviceHelper does not know is added and the list refreshed; a known one is
		 * updated in place.
		 */
		private void syncScanResult(CoordinationDevice device) {
			if (mXlMainView != null) {
				HomeFragment homeFragment = XlCloudPlayActivity.this.getHomeFragment();
				if (homeFragment != null) {
					homeFragment.setScanning(true, 2);
					if (!DeviceHelper.isKnown(device)) {
						homeFragment.addDevice(device);
						homeFragment.refreshDevices();
					} else {
						homeFragment.updateDevice(device);
					}
				}
			}
		}
		
		/**
		 * With the hint preference at its default of true, the initial scan is only marked
		 * handled. Otherwise cached devices from DeviceRepository are shown and the flag is set.
		 * With no cached devices the flag stays unset.
		 */
		private void handleFirstScan() {
			boolean firstScanTipShow = PreferenceHelper.getInstance(
					XlCloudPlayActivity.this).getBoolean(
					"coordination_first_scaned_hint_dialog",
					true);
			if (firstScanTipShow) {
				//首次开启扫描，也直接开始扫描
				CoordinationManager.getInstance().setInitialScanHandled(true);
			} else {
				List<CoordinationDevice> list = DeviceRepository.getInstance()
						.getDevices();
				if (list != null && list.size() != 0) {
					syncScanResults(list);
					CoordinationManager.getInstance().setInitialScanHandled(true);
				}
			}
		}
		
		/**
		 * A device with an empty name is connected with passwordValid false. Auto-connect is set
		 * before connect, so the NOTIFY_CONNECTED or NOTIFY_CONNECT_FAILED for this attempt clears
		 * the flag without showing a dialog.
		 */
		private void connectLastDevice() {
			CoordinationDevice device = DeviceRepository.getInstance()
					.getLastDevice();
			if (device != null && device.isConnectable()) {
				String name = device.getName();
				String deviceId = device.getId();
				boolean passwordValid = true;
				if (TextUtils.isEmpty(name)) {
					passwordValid = false;
				}
				CoordinationConnection connection = CoordinationManager.getInstance()
						.createConnection(deviceId, name, passwordValid);
				//一开启就连接最后连接的设备
				CoordinationManager.getInstance().setAutoConnect(true);
				CoordinationManager.getInstance().connect(connection);
			}
		}

		/**
		 * connectLastDevice and handleFirstScan run only when CoordinationState reports
		 * availability, which is checked again before scanning. The listener is installed before
		 * startScan so that scan results reach syncScanResults and syncScanResult.
		 */
		private void startCoordination() {
			CoordinationManager.getInstance().start();
			if (CoordinationState.isAvailable()) {
				//一开启就直接连接最后连接的设备
				connectLastDevice();
				//一开启就处理首次扫描
				handleFirstScan();
			}
			
			CoordinationManager.getInstance().setListener(
					new CoordinationListener() {
						public void handleDevices(List<CoordinationDevice> list) {
							syncScanResults(list);
						}

						public void handleDevice(CoordinationDevice device) {
							syncScanResult(device);
						}

						@Override
						public void onDeviceFound(Object result) {
							handleDevice((CoordinationDevice) result);
						}

						@Override
						public void onDevicesFound(Object result) {
							List<CoordinationDevice> list = (List<CoordinationDevice>) result;
							handleDevices(list);
						}

						@Override
						public void onCompleted() {
							// The scanning indicator is cleared only when no connect or scan is
							// still in progress and coordination is available, so one finished
							// step does not hide it while another runs.
							if (mXlMainView != null) {
								HomeFragment homeFragment = XlCloudPlayActivity.this.getHomeFragment();
								boolean connecting = CoordinationManager
										.getInstance()
										.isConnecting();
								boolean scaning = CoordinationManager.getInstance()
										.isScanning();
								if (homeFragment != null && !connecting
										&& !scaning && CoordinationState.isAvailable()) {
									homeFragment.setScanning(false, 2);
								}
							}
						}

						@Override
						public void onNotify(int code) {
							switch (code) {
							case CoordinationListener.NOTIFY_CONNECTED: {
								if (mXlMainView != null) {
									HomeFragment homeFragment = XlCloudPlayActivity.this.getHomeFragment();
									if (homeFragment != null) {
										homeFragment.markConnected(DeviceRepository
												.getInstance().getLastDevice());
									}
								}
								// After an automatic reconnect the flag is simply reset. For a
								// connect the user started, the login dialog appears unless the
								// coordination_login_dialog preference is true; in that case only
								// a success toast is shown.
								if (CoordinationManager.getInstance()
										.isAutoConnect()) {
									CoordinationManager.getInstance()
											.setAutoConnect(false);
								} else {
									boolean firstConnect = PreferenceHelper
											.getInstance(XlCloudPlayActivity.this)
											.getBoolean("coordination_login_dialog",
													false);
									if (!firstConnect) {
										LoginDialogHelper
												.show(
														XlCloudPlayActivity.this,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// If the user is not logged in, a one-shot listener
																// replaces any earlier one. It logs the coordination
																// session in once the state becomes LOGINED, then
																// removes itself. The field keeps it so
																// quitApplication can remove it if login never
																// completes.
																if (UserManager.loginManager
																		.isLoggedIn()) {
																	CoordinationSession
																			.getInstance()
																			.login(XlCloudPlayActivity.this);
																} else {
																	if (mLoginStateListener != null) {
																		UserManager.loginManager
																				.removeLoginStateListener(mLoginStateListener);
																	}
																	mLoginStateListener = new UserManager.LoginStateListener() {
																				@Override
																				public void onChange(
																						UserManager.LoginState from,
																						UserManager.LoginState newState,
																						Object data) {
																					if (newState == UserManager.LoginState.LOGINED) {
																						CoordinationSession
																								.getInstance()
																								.login(XlCloudPlayActivity.this);
																						UserManager.loginManager
																								.removeLoginStateListener(this);
																						mLoginStateListener = null;
																					}
																				}
																			};
																	UserManager.loginManager
																			.addLoginStateListener(mLoginStateListener);
																	Intent intent = new Intent(
																			XlCloudPlayActivity.this,
																			LoginActivity.class);
																	startActivity(intent);
																}
															}
														});
									} else {
										Toast.makeText(
												XlCloudPlayActivity.this,
												R.string.tv_connect_sus,
												Toast.LENGTH_SHORT).show();
									}
								}
								break;
							}
							case CoordinationListener.NOTIFY_CONNECT_FAILED: {
								// Failures of the automatic reconnect are silent. Otherwise a
								// dialog, whose confirm text depends on connectionState, lets the
								// user retry through HomeFragment.
								if (CoordinationManager.getInstance()
										.isAutoConnect()) {
									CoordinationManager.getInstance()
											.setAutoConnect(false);
								} else {
									String state = CoordinationLoginConfig.connectionState;
									int confirmId = getConfirmId(state);
									LoginDialogHelper
											.show(XlCloudPlayActivity.this,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															HomeFragment homeFragment = XlCloudPlayActivity.this.getHomeFragment();
															if (homeFragment != null) {
																homeFragment
																		.retryConnect();
															}
														}
													}, confirmId);
								}
								break;
							}
							case CoordinationListener.NOTIFY_LOGIN_DONE: {
								Toast.makeText(XlCloudPlayActivity.this,
										R.string.coordination_login_sus,
										Toast.LENGTH_SHORT).show();
								break;
							}
							case CoordinationListener.NOTIFY_LOGIN_FAILED: {
								Toast.makeText(XlCloudPlayActivity.this,
										R.string.coordination_login_fail,
										Toast.LENGTH_SHORT).show();
								break;
							}
							case CoordinationListener.NOTIFY_LOGOUT_DONE: {
								Toast.makeText(XlCloudPlayActivity.this,
										R.string.coordination_logout_sus,
										Toast.LENGTH_SHORT).show();
								break;
							}
							case CoordinationListener.NOTIFY_LOGOUT_FAILED: {
								Toast.makeText(XlCloudPlayActivity.this,
										R.string.coordination_logout_fail,
										Toast.LENGTH_SHORT).show();
								break;
							}
							default:
								break;
							}
						}
					});
			
			if (CoordinationState.isAvailable()) {
				CoordinationManager.getInstance().startScan();
			}
		}
		
		/**
		 * Also called from quitApplication. The listener is cleared before the manager is
		 * disconnected and released, and the HomeFragment device list is emptied last.
		 */
		public void stopCoordination() {
			CoordinationManager.getInstance()
					.stopScan();
			CoordinationManager.getInstance().setListener((CoordinationListener)null);
			CoordinationManager.getInstance().disconnect();
			CoordinationManager.getInstance().release();
			HomeFragment homeFragment = XlCloudPlayActivity.this.getHomeFragment();
			if (homeFragment != null) {
				homeFragment.clearDevices();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (action.equals(AUTO_SCAN_TV_INTENT)) {
				// A broadcast without the status extra counts as on, since the default is true.
				if (intent.getBooleanExtra(AUTO_SCAN_TV_INTENT_STATUS, true)) {
					// 自动连接TV,开关拨开
					startCoordination();
					Log.i("tvscan", "AUTO_SCAN_TV_INTENT");
				} else {
					// 关闭自动连接TV开关
					stopCoordination();
				}
			}
		}
	}
}
