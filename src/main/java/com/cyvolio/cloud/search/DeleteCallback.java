package com.cyvolio.cloud.search;

import android.os.Message;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.search.util.DeleteSiteTask;
import com.cyvolio.cloud.util.TaskEvents;

/** The site service's answer to a delete: a refusal or failure is told (the rows are gone already). */
final class DeleteCallback extends TaskEvents.MessageHandler {
	final HotDownloadUrlsActivity activity;

	DeleteCallback(HotDownloadUrlsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == DeleteSiteTask.MSG_DELETED && msg.arg1 != 0 && !activity.isFinishing()) {
			ToastUtil.show(activity, ToastType.XLTOAST_TYPE_ALARM, activity.getString(R.string.site_delete_failed));
		}
	}
}
