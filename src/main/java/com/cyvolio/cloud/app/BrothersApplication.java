package com.cyvolio.cloud.app;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.ActivityChecker;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.group3.AdManager;
import com.cyvolio.cloud.notification.pushmessage.PushMsgManager;
import com.cyvolio.cloud.platform.crash.CrashLogReporter;
import com.cyvolio.cloud.platform.crash.CrashReporter;
import com.cyvolio.cloud.platform.stat.ErrorReportScheduler;
import com.cyvolio.cloud.platform.stat.StatReportScheduler;
import com.cyvolio.cloud.promotion.HighSpeedPromotionManager;
import com.cyvolio.cloud.tmp.TMPService;

import java.util.ArrayList;
import java.util.List;

/**
 * The application of the cloud screens (frame, task, model ...): the manifest names it. It publishes
 * itself through the static fields its callers read, keeps the download and sound state the screens
 * share, and tells registered callbacks when that state changes.
 */
public class BrothersApplication extends com.cyvolio.cloud.XlShareApplication {

	public static BrothersApplication instance;
	public static BrothersApplication app;
	public static Context appContext;
	public static Context sContext;
	public static Context context;
	public static final AppSettings appSettings = new AppSettings();

	/** At each sign-in and sign-out the push service subscribes again, as the user or as 0. */
	private static final LoginManager.LoginStateListener PUSH_USER = () -> {
		long userId = LoginManager.getInstance().getUserId();
		PushMsgManager.saveUserId(userId);
		PushMsgManager.forceReconnect(instance, userId);
	};
	/** A free-traffic claim that asked for a sign-in (HighSpeedPromotionManager.promote) goes out after it. */
	private static final LoginManager.LoginListener PROMOTION_CLAIM = () -> {
		HighSpeedPromotionManager promotion = HighSpeedPromotionManager.getInstance();
		if (promotion.isNeedLogin()) {
			promotion.clearNeedLogin();
			promotion.promote(false, null);
		}
	};

	private final List<AppCallback> callbacks = new ArrayList<AppCallback>();
	private final TaskHelper taskHelper = new TaskHelper();
	private boolean downloadStarted;
	private boolean downloading;
	private boolean active;
	private boolean networkTipShown;

	public BrothersApplication() {
		setInstance(this);
	}

	private static void setInstance(BrothersApplication application) {
		instance = application;
		app = application;
		appContext = application;
		sContext = application;
		context = application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setInstance(this);
		appSettings.load(this);
		LoginManager.getInstance().init(this);
		// the signed-in user's joined resource groups: read at each sign-in, forgotten at sign-out
		LoginManager.getInstance().addNetworkListener(AdManager.getInstance());
		LoginManager.getInstance().addFlagListener(AdManager.getInstance());
		LoginManager.getInstance().addLoginListener(PROMOTION_CLAIM);
		UserManager.getInstance().init(this);
		ErrorReportScheduler.start(this);
		StatReportScheduler.start();
		StatReporter2.ensureInit(this);
		ActivityChecker.init(this);
		// Push messages come through a service in its own process; the main process starts it.
		if (getPackageName().equals(processName())) {
			PushMsgManager.startPushService(this);
			LoginManager.getInstance().addLoginStateListener(PUSH_USER);
			TMPService.startTMPService();
			// An uncaught exception is logged and reported, then the process ends.
			CrashReporter.getInstance().install(this, new CrashLogReporter(this));
		}
	}

	/** The name of the process this runs in, or null when the system does not list it. */
	private String processName() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == android.os.Process.myPid()) {
					return info.processName;
				}
			}
		}
		return null;
	}

	public static BrothersApplication getInstance() {
		return instance;
	}

	public static BrothersApplication getApplicationInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance == null ? null : instance.getApplicationContext();
	}

	public static Context getContext() {
		return getAppContext();
	}

	/** True while a process of this package is running in the foreground or as a service. */
	public static boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName != null && info.processName.startsWith(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public boolean isLoggedIn() {
		return LoginManager.getInstance().isLoggedIn();
	}

	public boolean isSoundMuted() {
		return appSettings.isSilent();
	}

	private PackageInfo packageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public int getVersionCode() {
		PackageInfo info = packageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/** The version name, e.g. "1.0". */
	public String getVersion() {
		PackageInfo info = packageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** The version the servers are told: name and code, e.g. "1.0.1". */
	public String getClientVersion() {
		return getVersion() + "." + getVersionCode();
	}

	/** Hands task-creation results to the screens that asked. */
	public TaskHelper getTaskHelper() {
		return taskHelper;
	}

	public boolean isDownloadStarted() {
		return downloadStarted;
	}

	public void setDownloadStarted(boolean started) {
		downloadStarted = started;
		notifyCallbacks(AppCallback.EVENT_DOWNLOAD_STARTED, started);
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
		notifyCallbacks(AppCallback.EVENT_DOWNLOADING, downloading);
	}

	/** Whether the user was told, this run, that downloads go over mobile data. */
	public boolean isNetworkTipShown() {
		return networkTipShown;
	}

	/** Tells the user once that downloads go over mobile data (from any thread). */
	public void showNetworkTip() {
		networkTipShown = true;
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(BrothersApplication.this, getString(R.string.task_mobile_network_tip));
			}
		});
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		notifyCallbacks(AppCallback.EVENT_ACTIVE, active);
	}

	public void registerCallback(AppCallback callback) {
		synchronized (callbacks) {
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public void unregisterCallback(AppCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	private void notifyCallbacks(int event, boolean value) {
		List<AppCallback> copy;
		synchronized (callbacks) {
			copy = new ArrayList<AppCallback>(callbacks);
		}
		for (AppCallback callback : copy) {
			callback.onAppStateChanged(event, value);
		}
	}

	/** Ends the program: every registered screen is told, then the process ends. */
	public void exitApp() {
		notifyCallbacks(AppCallback.EVENT_EXIT, true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
