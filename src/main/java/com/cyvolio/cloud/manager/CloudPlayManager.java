package com.cyvolio.cloud.manager;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.CloudTaskResult;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.util.FileUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Cloud play tasks: a source address is checked with the play service (can it be played while it
 * downloads?); a playable one becomes a task that fills a cache file from the source while the
 * player streams it, and tells its speed. Messages to the caller's handler: MSG_RUNNING (obj the
 * task id), MSG_READY (obj a CloudTaskResult with the address to play), MSG_FAILED, MSG_SPEED
 * (arg1 bytes per second).
 */
public final class CloudPlayManager {
	public static final int MSG_RUNNING = 1;
	public static final int MSG_FAILED = 4;
	public static final int MSG_READY = 6;
	public static final int MSG_SPEED = 8;

	/** Address of the play service's check. */
	public static String canVodUrl = "http://mobile.vod.service.example/canVod";

	private static CloudPlayManager instance;

	static final class Task {
		final long id;
		volatile String url;
		volatile boolean stopped;
		volatile long bytes;
		File cache;
		Thread filler;

		Task(long id, String url) {
			this.id = id;
			this.url = url;
		}
	}

	private final Map<Long, Task> tasks = new HashMap<Long, Task>();
	private long nextId = 1;
	private Thread speedUpdater;

	private CloudPlayManager() {
	}

	public static synchronized CloudPlayManager getInstance() {
		if (instance == null) {
			instance = new CloudPlayManager();
		}
		return instance;
	}

	/** Checks the source with the play service; a playable one becomes a running task. */
	public void createTask(final String url, final String cookie, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!playable(url)) {
					send(handler, MSG_FAILED, 0, null);
					return;
				}
				Task task;
				synchronized (CloudPlayManager.this) {
					task = new Task(nextId++, url);
					tasks.put(task.id, task);
				}
				startFiller(task);
				send(handler, MSG_RUNNING, 0, Long.valueOf(task.id));
			}
		}, "cloud-play-create").start();
	}

	/** A known task is ready to play from its address; an unknown one has failed. */
	public void queryTask(long taskId, Handler handler) {
		Task task = task(taskId);
		if (task == null || task.stopped) {
			send(handler, MSG_FAILED, 0, null);
			return;
		}
		CloudTaskResult result = new CloudTaskResult();
		result.taskId = task.id;
		result.url = task.url;
		send(handler, MSG_READY, 0, result);
	}

	/** The task's download speed, told every second until stopped. */
	public synchronized void startSpeedUpdate(final long taskId, final Handler handler) {
		stopSpeedUpdate();
		speedUpdater = new Thread(new Runnable() {
			@Override
			public void run() {
				long last = -1;
				while (!Thread.currentThread().isInterrupted()) {
					Task task = task(taskId);
					if (task == null || task.stopped) {
						return;
					}
					long now = task.bytes;
					if (last >= 0) {
						send(handler, MSG_SPEED, (int) (now - last), null);
					}
					last = now;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "cloud-play-speed");
		speedUpdater.start();
	}

	public void queryTaskProgress(long taskId, Handler handler) {
		startSpeedUpdate(taskId, handler);
	}

	public synchronized void stopSpeedUpdate() {
		if (speedUpdater != null) {
			speedUpdater.interrupt();
			speedUpdater = null;
		}
	}

	public void stopQuery() {
		stopSpeedUpdate();
	}

	/** Stops filling the task's cache; it can no longer be played. */
	public void stopTask(long taskId, Handler handler) {
		Task task = task(taskId);
		if (task != null) {
			task.stopped = true;
			if (task.filler != null) {
				task.filler.interrupt();
			}
		}
		stopSpeedUpdate();
	}

	/** Stops the task and removes it with its cache. */
	public void deleteTask(long taskId, Handler handler) {
		stopTask(taskId, handler);
		Task task;
		synchronized (this) {
			task = tasks.remove(taskId);
		}
		if (task != null && task.cache != null) {
			task.cache.delete();
		}
	}

	/** The task plays from the server named (same path); told ready again. */
	public void switchResolution(Handler handler, long taskId, String server, String cookie) {
		Task task = task(taskId);
		if (task != null && server != null) {
			task.url = replaceHost(task.url, server);
		}
		queryTask(taskId, handler);
	}

	/** The task plays from another address (another resolution); told ready again. */
	public void switchTaskResolution(Handler handler, long taskId, String url, String cookie) {
		Task task = task(taskId);
		if (task != null && url != null) {
			task.url = url;
		}
		queryTask(taskId, handler);
	}

	/** The address the task plays from now, null for an unknown task. */
	public String getTaskUrl(long taskId) {
		Task task = task(taskId);
		return task == null ? null : task.url;
	}

	public synchronized boolean hasTask(long taskId) {
		return tasks.containsKey(taskId);
	}

	private synchronized Task task(long taskId) {
		return tasks.get(taskId);
	}

	private void startFiller(final Task task) {
		File dir = new File(BrothersApplication.getInstance().getCacheDir(), "cloudplay");
		dir.mkdirs();
		task.cache = new File(dir, String.valueOf(task.id));
		task.filler = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(task.url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					in = conn.getInputStream();
					out = new FileOutputStream(task.cache);
					byte[] buf = new byte[16384];
					for (int n; !task.stopped && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						task.bytes += n;
					}
				} catch (IOException e) {
					return;
				} finally {
					FileUtil.closeQuietly(out);
					FileUtil.closeQuietly(in);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, "cloud-play-cache");
		task.filler.start();
	}

	static boolean playable(String url) {
		if (url == null) {
			return false;
		}
		try {
			return new JSONObject(HttpRequest.get(canVodUrl + "?src_url=" + URLEncoder.encode(url, "UTF-8"), 10000))
					.optInt("ret", -1) == 0;
		} catch (Exception e) {
			return false;
		}
	}

	static String replaceHost(String url, String host) {
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		start += 3;
		int end = url.indexOf('/', start);
		return url.substring(0, start) + host + (end < 0 ? "" : url.substring(end));
	}

	private static void send(Handler handler, int what, int arg1, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, 0, obj);
			handler.sendMessage(msg);
		}
	}
}
