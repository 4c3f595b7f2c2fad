package com.cyvolio.cloud.util;

import android.os.Environment;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.cloud.manager.StorageMonitor;
import com.cyvolio.cloud.manager.data.DataFilePaths;

import java.io.File;

/**
 * Checks at start what the app needs on the device: the app's folders on the external storage
 * (when it is there), the cache folder, and the storage state.
 */
public class StartupChecker {

	public void check() {
		AppConfig.cacheDir = BrothersApplication.getAppContext().getCacheDir().getAbsolutePath();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			new File(DataFilePaths.rootPath).mkdirs();
			new File(DownloadDirManager.getInstance().getDownloadDir()).mkdirs();
		}
		StorageMonitor.getInstance().refresh();
	}
}
