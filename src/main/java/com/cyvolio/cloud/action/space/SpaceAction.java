package com.cyvolio.cloud.action.space;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.service.DownloadListener;
import com.cyvolio.cloud.service.DownloadService;

/**
 * What the shared-video screens do with a cloud-play copy: an XvTask downloads the copy at its
 * address to this phone (the task is told to the download service's listeners like any other).
 */
public class SpaceAction {

	public enum SpaceActionType {
		XvTask
	}

	private final Activity activity;

	public SpaceAction(Activity activity) {
		this.activity = activity;
	}

	public void execute(SpaceActionType type, final String url, final StatsReporter.ModuleId moduleId) {
		final Handler reply = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100 && msg.obj instanceof TaskInfo) {
					BrothersApplication.getInstance().setDownloadStarted(true);
					ToastUtil.showToast(activity, "已添加到下载列表");
				} else {
					ToastUtil.showToast(activity, "创建下载任务失败");
				}
			}
		};
		DownloadService.start(activity.getApplicationContext());
		DownloadService.runWhenReady(new DownloadListener() {
			@Override
			public void onServiceReady(DownloadService service) {
				service.createUrlTask(null, url, 0, null, null, false, moduleId == null ? 0 : moduleId.getValue(), null, 0,
						null, reply);
			}
		});
	}
}
