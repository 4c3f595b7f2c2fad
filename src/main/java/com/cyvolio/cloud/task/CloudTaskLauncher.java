package com.cyvolio.cloud.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.manager.MediaLibManager;
import com.cyvolio.cloud.manager.PlayUrlLoader;
import com.cyvolio.cloud.model.CloudPlayInfo;
import com.cyvolio.cloud.model.SearchDetailItemInfo;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.model.VodInfo;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.service.DownloadListener;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.util.XLAlarmDialogActivity;

import org.json.JSONObject;


/**
 * Makes download tasks on this phone from what the screens show: an episode of a media-library
 * movie (its file at the chosen quality, whose address the library gives), a search result, a
 * video of the cloud-play space or a task of a list. The callback hears 1 and the task's id once
 * the download engine has the task, 0 and a reason when it could not be made. When the launcher
 * opens the list, the download list shows after the task is made. A task the engine already has
 * is offered for viewing.
 */
public class CloudTaskLauncher {

	/** What a list hands over: a cloud-play video (by its source address), a task's own link, or an offline file (its offline address). */
	public enum TaskType {
		CloudTask, XvTask, LiXianTask
	}

	public interface TaskCreatedCallback {
		void onTaskCreated(int retCode, String taskid);
	}

	public static final int RESULT_CREATED = 1;
	public static final int RESULT_FAILED = 0;

	private final Activity activity;
	private final boolean openList;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public CloudTaskLauncher(Activity activity) {
		this(activity, true);
	}

	public CloudTaskLauncher(Activity activity, boolean openList) {
		this.activity = activity;
		this.openList = openList;
	}

	/**
	 * An episode (submovieid) of a media-library movie at a quality (null: the library's usual
	 * one): the library gives the file's address, size and ids, and the task is named name.
	 */
	public void launch(final String movieid, final String submovieid, final String name, final String poster,
			final String reqUrl, final CloudPlayInfo.Resolution resolution, final StatsReporter.ModuleId moduleId,
			final TaskCreatedCallback callback) {
		new Thread("cloud-task") {
			@Override
			public void run() {
				JSONObject file = MediaLibManager.readDownloadFile(movieid, submovieid,
						resolution == null ? null : resolution.name());
				if (file == null) {
					fail(callback, "获取下载地址失败");
					return;
				}
				String fileName = name + extension(file.optString("name"));
				create(fileName, file.optString("url"), file.optLong("size"), reqUrl, poster, moduleId, callback);
			}
		}.start();
	}

	/** A search result's file, from its own address. */
	public void launch(SearchDetailItemInfo item, CloudPlayInfo.Resolution resolution, StatsReporter.ModuleId moduleId,
			TaskCreatedCallback callback) {
		create(item.mFileName, item.url, item.fileSize, null, null, moduleId, callback);
	}

	/**
	 * A video of the cloud-play space (from its source address), or a file known by its ids (from the address they
	 * give); the url's default "null" is no address.
	 */
	public void launch(TaskType type, VodInfo info, StatsReporter.ModuleId moduleId) {
		String name = info.file_name == null ? null : Uri.decode(info.file_name);
		String link = !TextUtils.isEmpty(info.src_url) ? info.src_url
				: !VodInfo.DEFAULT_ERROR_URLHASH.equals(info.url) && !TextUtils.isEmpty(info.url) ? info.url
				: com.cyvolio.cloud.util.UrlBuilder.build(info.gcid, info.cid, name, info.file_size);
		create(name, link, info.file_size, null, null, moduleId, null);
	}

	/** A file of a BT task in cloud play, downloaded from the address the cloud-play service plays it from. */
	public void launch(TaskType type, final com.cyvolio.cloud.model.TaskFileInfo file,
			final StatsReporter.ModuleId moduleId) {
		PlayUrlLoader.getInstance().requestPlayUrl(file.gcid, file.cid, file.file_size, file.url,
				new PlayUrlLoader.PlayUrlCallback() {
					@Override
					public void onResult(int errorCode, String url) {
						if (url == null) {
							fail(null, "获取下载地址失败");
						} else {
							create(file.file_name, url, file.file_size, null, null, moduleId, null);
						}
					}
				});
	}

	/** A shared file (known by its ids), from its link or else its cloud-play address. */
	public void launch(TaskType type, com.cyvolio.cloud.model.XlVideoInfo file, StatsReporter.ModuleId moduleId) {
		String link = !TextUtils.isEmpty(file.url) ? file.url
				: com.cyvolio.cloud.util.UrlBuilder.build(file.gcid, file.cid, file.mFileName, file.fileSize);
		create(file.mFileName, link, file.fileSize, null, null, moduleId, null);
	}

	/** A task of a list, from its own link. */
	public void launch(TaskType type, TaskInfo task, StatsReporter.ModuleId moduleId) {
		create(task.mFileName, task.mUrl, task.mFileSize, task.mRefUrl, task.mPosterUrl, moduleId, null);
	}

	private void create(final String name, final String link, final long size, final String referer,
			final String poster, final StatsReporter.ModuleId moduleId, final TaskCreatedCallback callback) {
		if (TextUtils.isEmpty(link)) {
			fail(callback, "无效的下载地址");
			return;
		}
		final Handler reply = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				TaskInfo task = msg.obj instanceof TaskInfo ? (TaskInfo) msg.obj : null;
				if (msg.what == TaskInfo.ADD_TASK_SUCCESS && task != null) {
					BrothersApplication.getInstance().setDownloadStarted(true);
					ToastUtil.showToast(activity, "已添加到下载列表");
					if (callback != null) {
						callback.onTaskCreated(RESULT_CREATED, String.valueOf(task.mTaskId));
					}
					if (openList && !activity.isFinishing()) {
						activity.startActivity(new Intent(activity, DownloadListActivity.class));
					}
				} else if (msg.what == TaskInfo.ADD_TASK_FAILED && msg.arg1 == TaskInfo.TASK_ALREADY_EXIST && task != null) {
					activity.startActivity(new Intent(activity, XLAlarmDialogActivity.class)
							.putExtra("type", XLAlarmDialogActivity.TYPE_TASK_EXISTS).putExtra("taskId", task.mTaskId));
				} else {
					fail(callback, "创建下载任务失败");
				}
			}
		};
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadService.start(activity.getApplicationContext());
				DownloadService.runWhenReady(new DownloadListener() {
					@Override
					public void onServiceReady(DownloadService service) {
						service.createUrlTask(name, link, size, referer, null, false,
								moduleId == null ? 0 : moduleId.getValue(), null, 0, poster, reply);
					}
				});
			}
		});
	}

	private void fail(final TaskCreatedCallback callback, final String reason) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(activity, reason);
				if (callback != null) {
					callback.onTaskCreated(RESULT_FAILED, reason);
				}
			}
		});
	}

	/** The extension of the library's file name (".mp4"), or "" when it has none. */
	private static String extension(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot);
	}
}
