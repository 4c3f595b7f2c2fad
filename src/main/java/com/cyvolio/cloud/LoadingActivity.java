/*
 * Shows the launch screen, decides where the app goes next and hands off to one of three
 * activities. onCreate first classifies the install from a stored version code, then derives the
 * start type from box-info JSON taken from the intent or read from disk; that order matters
 * because the file is only read on first or update installs. A background thread waits for
 * resource loading plus a minimum delay, then calls obtainMessage, which posts one navigation
 * message to the main-thread handler. A guard flag means only the first caller, whether the loader
 * thread, the skip button or bind mode, navigates.
 */
package com.cyvolio.cloud;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.sdk.hubble.HubbleSdk;
import com.cyvolio.sdk.hubble.config.HubbleInitParams;
import com.cyvolio.cloud.action.resource.ResourceLoader;
import com.cyvolio.cloud.app.AppVersion;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.manager.DeviceBindManager;
import com.cyvolio.cloud.manager.DeviceBindManager.XlBoxInfo;
import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.data.DataFilePaths;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.FilterPara;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

@SuppressLint("HandlerLeak")
public class LoadingActivity extends BaseActivity {
	private Logger log = new Logger(LoadingActivity.class);
	private TextView version_code_textView1;

	/**
	 * initLaunchType sets this from the stored version code before initStartType and the resource
	 * loader read it.
	 */
	private InstallState mInstallState = InstallState.FIRST_INSTALL;
	/**
	 * Chosen by initStartType; NORMAL is the only value for which obtainMessage refreshes the
	 * user.
	 */
	private StartType mStartType = StartType.NORMAL;
	/**
	 * Custom splash image, decoded only on a normal launch and recycled in onDestroy.
	 */
	private Bitmap loadingBitmap = null;
	private ImageView button1;

	/**
	 * Box info parsed from the launch intent or the box-info file; null when none was given or
	 * parsing failed, and handed to RemoteDeviceBindActivity under the same extra key.
	 */
	private XlBoxInfo mXlBoxInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initStartType, which reads mInstallState to decide whether to fall back
		// to the box-info file.
		initLaunchType();
		mStartType = initStartType();
		// In remote-bind mode no layout is set: the bind message is queued on the main-thread
		// handler and is delivered after onCreate returns, even though finish() has already been
		// called.
		if (mStartType == StartType.REMOTE_BIND) {
			initInBindMoede();
			finish();
		} else {
			setContentView(R.layout.loading);
			initNotInBindMode();
		}
	}

	/**
	 * Compares the stored version code with the installed one: 0 means nothing was stored (first
	 * start), equal means a normal launch, smaller means an update. The first-start and update
	 * cases write the new code back so the next launch counts as normal. For example, stored 12
	 * and installed 15 gives UPDATE_INSTALL and stores 15.
	 */
	private void initLaunchType() {
		int currVersionCode = AppVersion.getVersionCode(getApplicationContext());
		int userVersionCode = mXLSharePrefence.getInt(CURRENT_VERSION, 0);
		// Kept in a static so other code can read the version stored before this launch; it is 0
		// on first start.
		lastUserVersion = userVersionCode;

		if (userVersionCode == 0) {// first_start
			mInstallState = InstallState.FIRST_INSTALL;
			// Only on first start are download directory defaults set and an install reported.
			mXLSharePrefence.putInt(CURRENT_VERSION, currVersionCode);
			DownloadDirManager.getInstance().initDefaults();
			StatsReporter.getInstance().reportInstall();
		} else if (userVersionCode == currVersionCode) {// normal_start
			mInstallState = InstallState.NORMAL_LANUCH;
		} else if (userVersionCode < currVersionCode) {// update_start
			mInstallState = InstallState.UPDATE_INSTALL;
			mXLSharePrefence.putInt(CURRENT_VERSION, currVersionCode);
		}
	}

	private static enum InstallState {
		FIRST_INSTALL, UPDATE_INSTALL, NORMAL_LANUCH, UNKNOWN
	}

	// Launch type
	private static enum StartType {
		NORMAL, NORMAL_UNLOGIN, REMOTE_BIND
	}

	// Message type from Handler
	private static final int GOTO_XLSHAREACTIVITY = 1;
	private static final int GOTO_FLIPACTIVITY = 2;
	private static final int GOTO_REMOTE_BIND = 3;

	/**
	 * Created as a field on the main thread, so messages sent from the loader thread are handled
	 * on the UI thread. Each case starts its target activity, finishes this one and plays the same
	 * slide transition.
	 */
	private Handler loadingCompleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			log.info("handleMessage=" + msg.what);
			switch (msg.what) {
			case GOTO_XLSHAREACTIVITY:
				intent.setClass(LoadingActivity.this, XlCloudPlayActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out);
				break;
			case GOTO_FLIPACTIVITY:
				intent.setClass(LoadingActivity.this, FirstUseFlipActivity.class);
				// The flag is true only for an update install and false for a first install.
				intent.putExtra("first_intall_state", mInstallState == InstallState.UPDATE_INSTALL);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out);
				break;
			case GOTO_REMOTE_BIND:
				intent.setClass(LoadingActivity.this, RemoteDeviceBindActivity.class);
				intent.putExtra("xlboxinfo", mXlBoxInfo);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.translate_between_interface_right_in, R.anim.translate_between_interface_left_out);
				break;

			}
		}
	};

	private boolean isAlreadySendMsg = false; // 是否已经发过消息给Handler

	/**
	 * Synchronized together with the flag so the loader thread and the skip button cannot both
	 * navigate; whichever calls first decides the target, and later calls do nothing.
	 */
	private synchronized void obtainMessage() {
		log.info("obtainMessage mSwitchType=" + mStartType + ",mInstallState=" + mInstallState + ",isAlreadySendMsg=" + isAlreadySendMsg);
		if (!isAlreadySendMsg) {
			isAlreadySendMsg = true;
			if (mStartType == StartType.NORMAL) {
				UserManager.getInstance().refresh();
			}
			// First and update installs both go to the intro flip screen; only a normal launch
			// goes straight to the main screen, resets the filter parameters and reports the
			// launch.
			if (mInstallState != InstallState.NORMAL_LANUCH) {
				loadingCompleteHandler.obtainMessage(GOTO_FLIPACTIVITY).sendToTarget();
			} else {
				loadingCompleteHandler.sendEmptyMessage(GOTO_XLSHAREACTIVITY);
				FilterPara.getInstance().reset();
				StatsReporter.getInstance().reportLaunch();
			}
		}
	}

	private void initInBindMoede() {
		isAlreadySendMsg = true; // 不应该执行obtainMessage()
		loadingCompleteHandler.obtainMessage(GOTO_REMOTE_BIND).sendToTarget();
		// Resources are still loaded and the Hubble SDK is initialised in bind mode; the loader
		// thread's final obtainMessage call is ignored because the flag is already set.
		initImpl();
	}

	private void initNotInBindMode() {
		version_code_textView1 = (TextView) findViewById(R.id.version_code_textView1);
		String versionName = com.cyvolio.cloud.app.AppVersion.getVersionName(this);
		// Shows at most the first five characters, e.g. "2.10.3" becomes "V2.10.".
		version_code_textView1.setText("V" + versionName.substring(0, Math.min(5, versionName.length())));
		// The custom splash image is tried only on normal launches. When it decodes, the default
		// logo and version text are hidden and a skip button appears that navigates at once. When
		// decoding returns null, the default layout stays.
		if (mInstallState == InstallState.NORMAL_LANUCH) {
			String loadingImagePath = ResourceLoader.getLoadingImagePath();
			loadingBitmap = BitmapFactory.decodeFile(loadingImagePath);
			if (loadingBitmap != null) {
				findViewById(R.id.imageView1).setVisibility(View.GONE);
				version_code_textView1.setVisibility(View.GONE);
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.loadinglayout);
				layout.setBackgroundDrawable(new BitmapDrawable(loadingBitmap));
				button1 = (ImageView) findViewById(R.id.button1);
				button1.setVisibility(View.VISIBLE);
				button1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						obtainMessage();
					}
				});
			}
		}
		initImpl();
	}
	
	public static int lastUserVersion = 0;
	public static final String CURRENT_VERSION = "current_version";

	/**
	 * Stores the screen density globally, starts resource loading on a worker thread and
	 * initialises the Hubble SDK on the calling thread; navigation happens later from the worker.
	 */
	private void initImpl() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		AppConfig.density = metrics.density;
		log.info("width=" + width + ",height=" + height + ",density=" + AppConfig.density);
		// The loader is told whether this is a first install.
		final ResourceLoader loader = new ResourceLoader(getApplicationContext(), mInstallState == InstallState.FIRST_INSTALL);
		new Thread(new Runnable() {
			@Override
			public void run() {
				loader.start();
				final long start = System.currentTimeMillis();
				// Minimum splash time in seconds, 3 unless a preference overrides it.
				int delay = PreferenceHelper.getInstance(LoadingActivity.this).getInt("loading_bitmap_delay", 3);
				try {
					// Waits at most 3 s for the loader; if it is still running, navigation goes
					// ahead anyway.
					loader.join(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				final long end = System.currentTimeMillis();
				// Pads the wait up to the minimum delay: with delay 3 and a loader that finished
				// after 1200 ms, the thread sleeps another 1800 ms. If the wait already took
				// longer, there is no sleep. An interrupt at either step is only logged, and
				// navigation still follows.
				if (end - start < 1000 * delay) {
					try {
						Thread.sleep(1000 * delay - (end - start));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				obtainMessage();
			}
		}).start();
		HubbleInitParams params = new HubbleInitParams();
		params.deviceId = DeviceInfo.getDeviceId(XlShareApplication.instance);
		params.userId = String.valueOf(UserManager.getInstance().getUserId());
		params.appId = "HUBBLE_APP_ID";
		params.appKey = "dGi0qmLzqa37zOBexmYDMDU=";
		params.channel = ToastUtil.getChannel(XlShareApplication.instance); 
		params.versionName = String.valueOf(AppVersion.getVersionName(XlShareApplication.instance));
		// The init result is only logged; startup continues whether it succeeds or fails.
		if (HubbleSdk.init(XlShareApplication.instance, params)) {
			log.info("哈勃初始化成功");
		} else {
			log.info("哈勃初始化失败");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check avoids recycling twice; the bitmap is null when no custom splash
		// was decoded.
		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}
	}

	/**
	 * 获取启动方式
	 */
	private StartType initStartType() {
		// Starts from NORMAL, and box info changes it: an unbound box gives REMOTE_BIND, and a box
		// bound to a user other than DeviceBindManager's gives NORMAL_UNLOGIN. A box bound to the
		// same user keeps NORMAL, as does having no usable box info.
		StartType sType = StartType.NORMAL;
		String getInfos = getIntent().getStringExtra("xlboxinfo");
		log.info("getSwitchType remoteLaunchInfo = " + getInfos);
		// The file is read only on first or update installs, and only when the intent carried
		// nothing.
		if ((mInstallState == InstallState.FIRST_INSTALL) || (mInstallState == InstallState.UPDATE_INSTALL)) {
			if (getInfos == null) {
				File file = new File(DataFilePaths.boxInfoPath);
				if (file.exists()) {
					getInfos = getRemoteInfoInFile(file);
					log.info("解析结果是" + getInfos);
				}
			}
		}
		if (getInfos != null) {
			mXlBoxInfo = XlBoxInfo.parse(getInfos);
			// Malformed JSON shows a toast and is discarded, so the launch continues as NORMAL.
			if (mXlBoxInfo.parseError) {
				ToastUtil.show(this, "检测到传递的JSON字符串有误，请检查后重试", Toast.LENGTH_SHORT);
				mXlBoxInfo = null;
			}
		}
		if (mXlBoxInfo != null) {
			DeviceBindManager manager = DeviceBindManager.getInstance();
			if (mXlBoxInfo.bound) { // 已绑
				long userId = manager.getUserId();
				if (mXlBoxInfo.userId != userId) {
					sType = StartType.NORMAL_UNLOGIN;
				}
			} else {// 未绑
				sType = StartType.REMOTE_BIND;
			}
		}
		log.info("getLaunchType sType = " + sType);
		// For the bind and other-user cases, a user who is already logged in or logging in is
		// marked as not needing a login.
		if (sType == StartType.REMOTE_BIND || sType == StartType.NORMAL_UNLOGIN) {
			if (UserManager.getInstance().isLoggedIn() || UserManager.getInstance().isLoggingIn()) {
				UserManager.getInstance().setNeedLogin(false);
			}
		}
		return sType;
	}

	/**
	 * Reads the whole file with line breaks dropped, so JSON split across lines is joined into one
	 * string. Any read error returns null, which initStartType treats as no box info.
	 */
	private String getRemoteInfoInFile(File file) {
		String jsonString = null;
		StringBuffer resultBuffer = new StringBuffer();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				resultBuffer.append(tempString);
			}
			reader.close();
			jsonString = resultBuffer.toString();
		} catch (Exception e) {
			// empty
		}
		return jsonString;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on the launch screen ends the whole app: it finishes, clears the application's
		// instance and kills the process instead of returning to a previous screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			((XlShareApplication) getApplication()).clearInstance();
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
