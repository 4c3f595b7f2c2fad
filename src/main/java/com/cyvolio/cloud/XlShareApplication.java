/*
 * Sets up the application process: the constructor publishes the object in the static instance
 * field, and onCreate looks up its own pid among running processes and runs initModules only when
 * that process name does not end in "remote". initModules configures the image loader and several
 * managers on the calling thread. It registers a static handler with MediaLibManager and starts a
 * background thread that fills device flags and preferences. The nested DownloadServiceConnection
 * starts, binds, unbinds and stops DownloadService for whoever holds it.
 */
package com.cyvolio.cloud;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cyvolio.stat.report.StatisticsReporter;
import com.cyvolio.cloud.action.search.SearchEngineManager;
import com.cyvolio.cloud.app.AppVersion;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.cyvolio.cloud.manager.FileNameFormatter;
import com.cyvolio.cloud.manager.MediaLibManager;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.DeviceUtils;
import com.cyvolio.cloud.util.FilterPara;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.StartupChecker;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.wxapi.WechatHelper;
import com.cyvolio.video.VideoApplication;

import java.lang.reflect.Method;
import java.util.List;

public class XlShareApplication extends VideoApplication {

	/**
	 * Assigned in the constructor, so it is set before onCreate and initModules use it;
	 * clearInstance sets it back to null, after which the handler's toast and the statistics init
	 * would receive null.
	 */
	public static XlShareApplication instance = null;

	public static long lastActiveTime;

	public XlShareApplication() {
		instance = this;
	}

	/**
	 * Both flags are written by the background thread in initModules and read false until that
	 * thread has run.
	 */
	public static boolean isSpecialDevice = false;
	public static boolean hasSmartBar = false;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("onCreate", "onCreate=" + this);

		// The process name is only known from the running-process list; if the list is null or
		// holds no entry with this pid, nothing is initialised.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfraJBs = activityManager
				.getRunningAppProcesses();
		if (appProcessInfraJBs != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfraJBs) {
				if (appProcess.pid == pid) {
					// remote进程中不初始化
					if (!appProcess.processName.endsWith("remote")) {
						initModules();
					}
					return;
				}
			}
		}
	}

	/**
	 * Configures the shared ImageLoader singleton with three loading threads, one cached size per
	 * image, a weak-reference memory cache and newest-request-first ordering; it must be
	 * initialised before any image load through ImageLoader.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Created without an explicit looper, so it is bound to the thread that first initialises this
	 * class; it reacts only to what == 12306 by showing a toast on instance and ignores every
	 * other code.
	 */
	private static Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
				case 12306:
					ToastUtil.showToast(instance,"WO+云影视频流量包月已生效！播放/缓存视频流量不计费，本服务不包含浏览页面产生的流量费用。", 2000);
					break;
			}
		}
	};


	private void initModules() {
		FilterPara.getInstance().init(this);

		initImageLoader(this);

		new FileNameFormatter(this).init();

		new StartupChecker().check();
		
		SearchEngineManager.getInstance().loadConfig();

		MediaLibManager mediaLibManager = MediaLibManager.getInstance();
		// The same handler is registered with the manager and passed to the config request, so
		// replies for both arrive on it.
		mediaLibManager.registerHandler(messageHandler);
		mediaLibManager.requestConfig(messageHandler);

		// Runs off the calling thread, so code that reads AppConfig.deviceInfo, isSpecialDevice or
		// hasSmartBar right after onCreate may still see their defaults.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppConfig.deviceInfo = DeviceUtils.getDeviceInfo();
				isSpecialDevice = ToastUtil.isSpecialDevice();
				// Only non-special devices have "mp4" written under the "downloat_format" key;
				// special devices keep whatever value is already stored.
				if (!isSpecialDevice) {
					PreferenceHelper.getInstance(XlShareApplication.this.getApplicationContext())
							.putString("downloat_format", "mp4");
				}
				hasSmartBar = checkSmartBar();
				WechatHelper.init();
				StatsReporter.getInstance().report();
			}
		}).start();
		
		// Runs right after the thread is started, without waiting for it.
		StatisticsReporter.getInstance().init(instance, AppConfig.channelId, String.valueOf(AppVersion.getVersionCode(instance)), ToastUtil.getClientId());
	}
	
	/**
	 * Calls a static hasSmartBar method on Build through reflection; if anything in that throws,
	 * the device name decides: "mx2" gives true, and every other name, including "mx" and "m9",
	 * gives false.
	 */
	private boolean checkSmartBar() {
		try {
			Method method = Class.forName("android.os.Build")
					.getMethod("hasSmartBar");
			return ((Boolean) method.invoke(null)).booleanValue();
		} catch (Exception e) {
			if (Build.DEVICE.equals("mx2")) {
				return true;
			} else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
				return false;
			}
		}
		return false;
	}

	public void clearInstance() {
		instance = null;
	}


	private boolean paused = false;
	public int currentIndex = -1;

	/**
	 * service is filled asynchronously in onServiceConnected, so it is null right after
	 * bindDownloadService and again after a disconnect; callers must check it before use.
	 */
	public static class DownloadServiceConnection {

		private boolean bound;
		public DownloadService service;

		private ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className, IBinder binder) {
				service = ((DownloadService.DownloadBinder) binder).getService();
				bound = true;
			}

			@Override
			public void onServiceDisconnected(ComponentName className) {
				service = null;
			}
		};

		/**
		 * The service is started before binding, so it keeps running after an unbind until
		 * stopService. bound becomes true once the bind request is accepted.
		 */
		public synchronized void bindDownloadService(Context context) {
			if (!bound) {
				Intent intent = new Intent();
				intent.setClass(context, DownloadService.class);
				context.startService(intent);
				bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			}
		}

		/**
		 * bound is cleared before unbinding, so the next bindDownloadService call starts and binds
		 * the service again.
		 */
		public synchronized void unbindDownloadService(Context context) {
			if (bound) {
				bound = false;
				Intent intent = new Intent();
				intent.setClass(context, DownloadService.class);
				context.unbindService(connection);
				context.stopService(intent);
			}
		}
	}

	public void pause() {
		this.paused = true;
	}

	public void resume() {
		this.paused = false;
	}

}
