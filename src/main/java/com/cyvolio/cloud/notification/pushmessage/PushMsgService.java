package com.cyvolio.cloud.notification.pushmessage;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.notification.pushmessage.settings.PushSettings;

import java.lang.reflect.Method;

public class PushMsgService extends Service {
	private static final String logTag = PushMsgService.class.getSimpleName();
	private PushConnectionManager	connectionManager;
	private int notificationId = 1;
	private Notification foregroundNotification;
	boolean hasBrowser;
	private Method setForegroundMethod;
	private Object[] setForegroundArgs = new Object[1];
	private static final Class<?>[] setForegroundParamTypes = { boolean.class };
	private static boolean isSdkAtLeastEclair() {
		return DeviceInfo.getSdkVersion() >= 5;
	}

	/**
	 * If the SDK level is lower than 18.
	 * 
	 * @return If the SDK level is lower than 18.
	 */
	private static boolean isBeforeJellyBeanMr2() {
		return DeviceInfo.getSdkVersion() < 18;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Called by the system when the service is first created. Do not call this
	 * method directly.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		String str = logTag;
		StatReporter2.init(this.getApplication());

		try {
			hasBrowser = this.getApplication()
					.getPackageManager().getApplicationInfo("com.android.browser", 128) != null
					? true : false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			hasBrowser = false;
		}
		final int HeartbeatInterval = 3000;

		// message 1000 triggers the uninstall report
		Handler h = new HeartbeatHandler(this);
		Message msg = h.obtainMessage(1000);
		h.sendMessageDelayed(msg, HeartbeatInterval);

		connectionManager = new PushConnectionManager(getApplicationContext());
		StatReporter2.reportContext(this.getApplicationContext());
		if (isBeforeJellyBeanMr2()) {
			String mtag = logTag;
			this.foregroundNotification = new Notification();
			int notificationId2 = notificationId;
			Notification notification = foregroundNotification;
			if (isBeforeJellyBeanMr2()) {
				if (isSdkAtLeastEclair()) {
					startForeground(notificationId2, notification);
				} else {
					boolean ret = setForegroundCompat(true);
					String s = logTag;
					StringBuilder logLine = new StringBuilder("invokesetForeground ret....");
					logLine.append(ret);
				}
			}
		}
	}
	/**
	 * Called by the system every time a client explicitly starts the service by
	 * calling startService(Intent), passing the arguments supplied by the
	 * client. Do not call this method directly.
	 */
	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		String str = logTag;
		return  connectionManager.scheduleReconnect(intent);
	}

	/**
	 * Called when the service is no longer used and is being destroyed. Do not
	 * call this method directly.
	 */
	@Override
	public void onDestroy() {

		String estr = logTag;
		estr  = logTag;
		StatReporter2.reportDestroy(DeviceInfo.getPeerId());
		if (PushSettings.isAlwaysRun(this)) {
			startService(new Intent(this, PushMsgService.class));
		}
		StatReporter2.releaseContext(getApplicationContext());
		connectionManager.stop();
		if (isBeforeJellyBeanMr2()) {
			if (isSdkAtLeastEclair()) {
				stopForeground(true);
			} else {
				boolean ret = setForegroundCompat(false);
				String s = logTag;
				StringBuilder logLine = new StringBuilder("invokesetForeground false ret....");
				logLine.append(ret);
			}
		}
	}
	private boolean setForegroundCompat(boolean isForeground) {
		boolean invokeFlag = false;
		try {
			this.setForegroundMethod = getClass().getMethod(
					"setForeground", setForegroundParamTypes);
			setForegroundArgs[0] = Boolean.valueOf(isForeground);
			setForegroundMethod.invoke(this, setForegroundArgs);
			invokeFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
			this.setForegroundMethod = null;
		}
		return invokeFlag;
	}
}
