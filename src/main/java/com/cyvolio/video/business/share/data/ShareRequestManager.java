/*
 * Sends a share request as a POST and passes the parsed reply to a caller-supplied listener.
 * requestShare builds a DataTask whose onPrepare sets the URL, adds the current user's id and
 * session and the app version as parameters, and uses the ShareInfoPo as the body.
 */
package com.cyvolio.video.business.share.data;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.PhoneUtil;

public class ShareRequestManager {
	private static ShareRequestManager instance;
	private static String shareUrl = "http://wireless.yun.vip.cyvolio.com/xlCloudShare?encrypt=1&gzip=1";

	public static ShareRequestManager getInstance() {
		if (null == instance) {
			instance = new ShareRequestManager();
		}
		return instance;
	}

	public void requestShare(final ShareResultListener listener,
			final ShareInfoPo shareInfo) {
		DataTask dataTask = new DataTask(new DataTask.DataTaskListener() {

			@Override
			public void onPrepare(DataTask task) {
				task.setUrl(shareUrl);
				task.addParam("command_id", shareInfo.Command_id);
				// Reads the user at prepare time, so getUser() must return a user when the task
				// runs.
				task.addParam("userid", String.valueOf(UserManager.getInstance().getUser().userID));
				task.addParam("sessionid",
						String.valueOf(UserManager.getInstance().getUser().sessionID));
				task.addParam("version",
						PhoneUtil.getVersionName(VideoApplication.appContext));
				task.setPostBody(DataTask.EncryptType.COMMON, shareInfo);
				task.setPost(true);
			}

			@Override
			public void onComplete(int error, String msg, DataTask task) {
				// The listener is called for every completion; error and msg are not checked, so
				// it receives whatever getResult yields.
				ShareResponsePo responsePo = task.getResult(ShareResponsePo.class);
				listener.onShareResult(responsePo);
			}
		});
		dataTask.execute();
	}

	public static interface ShareResultListener {
		public void onShareResult(ShareResponsePo responsePo);
	}

}
