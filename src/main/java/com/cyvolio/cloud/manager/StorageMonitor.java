package com.cyvolio.cloud.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.cyvolio.cloud.app.BrothersApplication;

/**
 * Watches the external storage the downloads go to: {@link #refresh} reads whether it is there and
 * how much is free; the download notifications it owns are cancelled by their {@link NotifyType}.
 */
public final class StorageMonitor {

	/** The notifications about downloads, by id. */
	public enum NotifyType {
		NOTIFY_RUNNING_TASK(0x5301), NOFITY_FINISH_TASK(0x5302), NOTIFY_STORAGE_LOW(0x5303);

		private final int id;

		NotifyType(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/** Below this many free bytes the storage counts as low. */
	public static final long LOW_SPACE = 50L * 1024 * 1024;

	private static final StorageMonitor INSTANCE = new StorageMonitor();

	private boolean mounted;
	private long freeBytes;
	private boolean stopped;

	private StorageMonitor() {
	}

	public static StorageMonitor getInstance() {
		return INSTANCE;
	}

	/** Reads the storage state again. */
	public synchronized void refresh() {
		stopped = false;
		mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		freeBytes = 0;
		if (mounted) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			freeBytes = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		}
	}

	public synchronized boolean isMounted() {
		return mounted;
	}

	public synchronized long getFreeBytes() {
		return freeBytes;
	}

	public synchronized boolean isLow() {
		return !mounted || freeBytes < LOW_SPACE;
	}

	public void cancelNotify(int id) {
		NotificationManager nm = (NotificationManager) BrothersApplication.getAppContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancel(id);
		}
	}

	/** Stops watching until the next refresh; the download notifications go. */
	public synchronized void stop() {
		stopped = true;
		for (NotifyType type : NotifyType.values()) {
			cancelNotify(type.getId());
		}
	}

	public synchronized boolean isStopped() {
		return stopped;
	}
}
