package com.cyvolio.cloud.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.createtask.TorrentSeed;
import com.cyvolio.cloud.manager.data.DataFilePaths;
import com.cyvolio.cloud.service.DownloadEngine;
import com.cyvolio.cloud.util.PreferenceHelper;

import java.io.File;

/**
 * The local download settings: the download folder (CLOUDPLAY/DOWNLOAD on external storage by
 * default; the app's setting "downloadPath", which the settings screen shows), the engine's folder
 * state, speed limit and number of tasks at once, kept in the "download_dir" preferences. Knows
 * from the application whether a download is running.
 */
public final class DownloadDirManager {

	public static final int OK = 0;
	public static final int ERR_NOT_WRITABLE = -1;
	public static final int ERR_NO_STORAGE = -2;

	private static final DownloadDirManager INSTANCE = new DownloadDirManager();

	private DownloadDirManager() {
	}

	public static DownloadDirManager getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs() {
		return BrothersApplication.getAppContext().getSharedPreferences("download_dir", Context.MODE_PRIVATE);
	}

	public static String getDefaultDir() {
		return DataFilePaths.rootPath + "DOWNLOAD" + File.separator;
	}

	/** On first start: the default folder, state -1 (unchecked), one task at once, no speed limit. */
	public void initDefaults() {
		PreferenceHelper.getInstance(BrothersApplication.getAppContext()).putString("downloadPath", getDefaultDir());
		prefs().edit().putInt("dir_state", -1).putInt("max_tasks", 1).putInt("speed_limit", 0).apply();
	}

	public String getDownloadDir() {
		return PreferenceHelper.getInstance(BrothersApplication.getAppContext()).getString("downloadPath", getDefaultDir());
	}

	/** Sets the download folder; 0 when it is there (or could be made) and writable. */
	public int setDownloadDir(String path) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return ERR_NO_STORAGE;
		}
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs() || !dir.canWrite()) {
			return ERR_NOT_WRITABLE;
		}
		PreferenceHelper.getInstance(BrothersApplication.getAppContext()).putString("downloadPath", path.endsWith(File.separator) ? path : path + File.separator);
		return OK;
	}

	public int getDirState() {
		return prefs().getInt("dir_state", -1);
	}

	/** Keeps the engine's folder state; 0 when stored. */
	public int updateDirState(int state) {
		return prefs().edit().putInt("dir_state", state).commit() ? OK : ERR_NOT_WRITABLE;
	}

	/** The storage went away: the folder state goes back to unchecked. */
	public void onSdCardEjected() {
		updateDirState(-1);
	}

	public int getSpeedLimit() {
		return prefs().getInt("speed_limit", 0);
	}

	/** Speed limit in KB/s, 0 or -1 (the settings' "no limit") for none, also given to the engine; 0 when stored, -1 for a lower limit. */
	public int setSpeedLimit(int speed) {
		if (speed < -1) {
			return ERR_NOT_WRITABLE;
		}
		prefs().edit().putInt("speed_limit", Math.max(speed, 0)).apply();
		EtmManager.getInstance().setSpeedLimit(speed);
		return OK;
	}

	public int getMaxTaskCount() {
		return prefs().getInt("max_tasks", 1);
	}

	/** The number of downloads the engine runs at once; the others wait. Also the app's "downloadNum", which the cloud home's 设置 shows. */
	public void setMaxTaskCount(int count) {
		int tasks = Math.max(1, count);
		prefs().edit().putInt("max_tasks", tasks).apply();
		PreferenceHelper.getInstance(BrothersApplication.getAppContext()).putInt("downloadNum", tasks);
		if (DownloadEngine.getInstance() != null) {
			DownloadEngine.getInstance().setMaxTaskCount(tasks);
		}
	}

	/** Pauses every running download (the download service is asked). */
	public boolean pauseAll() {
		com.cyvolio.cloud.service.DownloadService service = com.cyvolio.cloud.service.DownloadService.getInstance();
		return service != null && service.pauseAll();
	}

	/** Pauses the running downloads (a player wants the line); their ids, "," between, for resumeTasks. */
	public String pauseAllTasks() {
		StringBuilder ids = new StringBuilder();
		com.cyvolio.cloud.service.DownloadEngine engine = com.cyvolio.cloud.service.DownloadEngine.getInstance();
		com.cyvolio.cloud.createtask.RunningTaskInfo[] running = engine == null ? null : engine.getRunningInfos();
		for (int i = 0; running != null && i < running.length; i++) {
			if (running[i] != null && engine.pauseTask(running[i].getTaskId()) == 0) {
				ids.append(ids.length() == 0 ? "" : ",").append(running[i].getTaskId());
			}
		}
		return ids.toString();
	}

	/** Resumes the downloads pauseAllTasks paused. */
	public void resumeTasks(String ids) {
		if (ids == null || ids.length() == 0) {
			return;
		}
		for (String id : ids.split(",")) {
			com.cyvolio.cloud.service.DownloadEngine.getInstance().resumeTask(Integer.parseInt(id));
		}
	}

	/** True while the download engine has a task running. */
	public boolean hasRunningTask() {
		BrothersApplication app = BrothersApplication.getInstance();
		return app != null && app.isDownloading();
	}

	/** A torrent file's title and info hash (read by the download engine), or null when it is no torrent. */
	public TorrentSeed parseTorrentSeed(String torrentPath) {
		return DownloadEngine.getInstance().getTorrentSeedInfohash(torrentPath, 5);
	}
}
