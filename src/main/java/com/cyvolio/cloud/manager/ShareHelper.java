package com.cyvolio.cloud.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.cyvolio.cloud.model.TaskFileInfo;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.service.FriendService;
import com.cyvolio.cloud.util.ToastUtil;

import java.util.List;

/** Shares cloud-play files with the user's followers through the friend service; a toast tells the result. */
public class ShareHelper {

	/** What is shared. */
	public enum ShareType {
		VodInfo, TaskInfo
	}

	/** Told when a share has ended: what the service's reply, arg 0 shared or the failure. */
	public interface ShareCallback {
		void shareCallBack(int what, int arg);
	}

	private final Activity activity;
	private ShareCallback callback;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FriendService.MSG_SHARE) {
				ToastUtil.showToast(activity, msg.arg1 == 0 ? "分享成功" : "分享失败，错误码：" + msg.arg1, Toast.LENGTH_SHORT);
				if (callback != null) {
					callback.shareCallBack(msg.what, msg.arg1);
				}
			}
		}
	};

	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	/** Shares the items: files of a BT task (TaskFileInfo), tasks of a list (TaskInfo) or cloud-play videos (VodInfo). */
	public void share(ShareType type, List<?> items, StatsReporter.ModuleId from) {
		List<TaskFileInfo> files = new java.util.ArrayList<TaskFileInfo>();
		for (Object item : items) {
			files.add(item instanceof com.cyvolio.cloud.model.TaskInfo ? toFile((com.cyvolio.cloud.model.TaskInfo) item)
					: item instanceof com.cyvolio.cloud.model.VodInfo ? toFile((com.cyvolio.cloud.model.VodInfo) item)
					: (TaskFileInfo) item);
		}
		StatsReporter.getInstance().reportAction("share", type.name(), files.size(), from);
		FriendService.shareResources(handler, files);
	}

	/** As {@link #share(ShareType, List, StatsReporter.ModuleId)}; callback hears when it has ended. */
	public void share(ShareType type, List<?> items, ShareCallback callback, StatsReporter.ModuleId from) {
		this.callback = callback;
		share(type, items, from);
	}

	private static TaskFileInfo toFile(com.cyvolio.cloud.model.VodInfo video) {
		TaskFileInfo f = new TaskFileInfo();
		f.file_name = video.file_name == null ? null : android.net.Uri.decode(video.file_name);
		f.file_size = video.file_size;
		f.cid = video.cid;
		f.gcid = video.gcid;
		f.url = video.src_url != null ? video.src_url : video.url;
		return f;
	}

	private static TaskFileInfo toFile(com.cyvolio.cloud.model.TaskInfo task) {
		TaskFileInfo f = new TaskFileInfo();
		f.file_name = task.mFileName;
		f.file_size = task.fileSize;
		f.cid = task.cid;
		f.gcid = task.gcid;
		f.url = task.mUrl;
		return f;
	}
}
