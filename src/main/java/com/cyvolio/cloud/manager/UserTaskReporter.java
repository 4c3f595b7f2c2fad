/*
 * Each report gets its own main-looper handler, passed to FriendService.reportResources with the
 * user id, the tasks and the module's value; the reply's arg1 picks the toast, 0 meaning success.
 */
package com.cyvolio.cloud.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.model.UserTask;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.service.FriendService;
import com.cyvolio.cloud.util.ToastUtil;

import java.util.List;

/** Reports a user's shared files as unfit to the friend service and tells the user the outcome. */
public class UserTaskReporter {

	private final Context context;
	private final StatsReporter.ModuleId moduleId;

	public UserTaskReporter(Context context, StatsReporter.ModuleId moduleId) {
		this.context = context;
		this.moduleId = moduleId;
	}

	public void report(List<UserTask> tasks, long userId) {
		// A null or empty list sends no request and shows no toast.
		if (tasks == null || tasks.isEmpty()) {
			return;
		}
		// Built on the main looper, so the toast always runs on the UI thread.
		FriendService.reportResources(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ToastUtil.showToast(context, msg.arg1 == 0 ? "举报成功，感谢你的反馈" : "举报失败，请稍后重试");
			}
		}, userId, tasks, moduleId.getValue());
	}
}
