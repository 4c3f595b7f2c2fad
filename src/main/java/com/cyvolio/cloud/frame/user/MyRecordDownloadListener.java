package com.cyvolio.cloud.frame.user;

import com.cyvolio.cloud.util.CommonUtil;
import com.cyvolio.cloud.util.task.TaskCallbackAdapter;

/**
 * The answer to a play record whose address had to be fetched again: the player opens on the
 * address found (result 0), and the loading dialog closes whatever the result.
 */
final class MyRecordDownloadListener extends TaskCallbackAdapter {

	final ActivityMyRecord activity;

	MyRecordDownloadListener(ActivityMyRecord activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, String cid, String gcid, String requestName, String location,
			String savePath) {
		super.onResult(resultCode, cid, gcid, requestName, location, savePath);
		if (resultCode == 0) {
			CommonUtil.openPlayer(activity, savePath);
		}
		activity.dismissLoading();
	}
}
