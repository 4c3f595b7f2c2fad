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

	private final Activity activity;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FriendService.MSG_SHARE) {
				ToastUtil.showToast(activity, msg.arg1 == 0 ? "分享成功" : "分享失败，错误码：" + msg.arg1, Toast.LENGTH_SHORT);
			}
		}
	};

	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	public void share(ShareType type, List<TaskFileInfo> files, StatsReporter.ModuleId from) {
		StatsReporter.getInstance().reportAction("share", type.name(), files.size(), from);
		FriendService.shareResources(handler, files);
	}
}
