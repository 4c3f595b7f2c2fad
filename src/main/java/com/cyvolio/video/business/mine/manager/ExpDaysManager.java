/*
 * Asks the server for the user's trial-day information in two variants, a plain query and a "get
 * more" query, each with its own DataTask listener. Each request method checks connectivity,
 * attaches the matching listener to the caller's task and executes it. onPrepare then builds the
 * encrypted POST with the user id, session and app version. onComplete parses the reply into
 * ExpericeDaysPo, reports statistics and passes the result to UserManager.updateExpDays. The
 * isGetMore flag on the result tells the two paths apart.
 */
package com.cyvolio.video.business.mine.manager;

import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.mine.data.ExpericeDaysPo;
import com.cyvolio.video.business.mine.data.GetExpDaysPo;
import com.cyvolio.video.business.mine.data.GetMoreExpDaysPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.PhoneUtil;
import com.cyvolio.video.support.util.ToastUtil;

/**
 * 用户体验天数管理器
 */
public class ExpDaysManager {
	private DataTask getExpDaysTask;
	private DataTask getMoreExpDaysTask;

	private DataTask.DataTaskListener getExpDaysListener = new DataTask.DataTaskListener() {

		@Override
		public void onPrepare(DataTask task) {
			task.setUrl("http://wireless.vip.example/cloudShare?encrypt=1&gzip=1");
			task.setEncrypted(true);
			GetExpDaysPo po = new GetExpDaysPo();
			// Logged-out users are sent as user id 0 with session "0" instead of being blocked.
			long userID = 0;
			String userSession = "0";
			if(UserManager.getInstance().isLoggedIn()){
				userID = UserManager.getInstance().getUser().userID;
				userSession = UserManager.getInstance().getUser().sessionID;
			}
			task.addParam("command_id", po.Command_id);
			task.addParam("userid", Long.toString(userID));
			task.addParam("sessionid", userSession);
			task.addParam("version", "" + PhoneUtil.getVersionName(VideoApplication.appContext));
			// The request object is both the source of command_id and the encrypted body.
			task.setPostBody(DataTask.EncryptType.COMMON, po);
		}

		@Override
		public void onComplete(int id, String response, DataTask task) {
			ExpericeDaysPo expDaysPo = task
					.getResult(ExpericeDaysPo.class);
			if(expDaysPo != null){
				// The plain query always clears isGetMore, whatever rtn_code says.
				expDaysPo.isGetMore = false;
				StatisticalReport.getInstance().reportLqty(
						expDaysPo.rtn_code, expDaysPo.free_days,
						expDaysPo.is_first_use);
			}

			// Called even when parsing gives null, so updateExpDays receives null when the reply
			// cannot be parsed.
			UserManager.getInstance().updateExpDays(expDaysPo);


		}
	};

	private DataTask.DataTaskListener getMoreExpDaysListener = new DataTask.DataTaskListener() {

		@Override
		public void onPrepare(DataTask task) {
			task.setUrl("http://wireless.vip.example/cloudShare?encrypt=1&gzip=1");
			task.setEncrypted(true);
			GetMoreExpDaysPo po = new GetMoreExpDaysPo();

			long userID = 0;
			String userSession = "0";
			if(UserManager.getInstance().isLoggedIn()){
				userID = UserManager.getInstance().getUser().userID;
				userSession = UserManager.getInstance().getUser().sessionID;
			}

			task.addParam("command_id", po.Command_id);
			task.addParam("userid", Long.toString(userID));
			task.addParam("sessionid", userSession);
			task.addParam("version", "" + PhoneUtil.getVersionName(VideoApplication.appContext));

			task.setPostBody(DataTask.EncryptType.COMMON, po);
		}

		@Override
		public void onComplete(int id, String response, DataTask task) {
			ExpericeDaysPo expDaysPo = task
					.getResult(ExpericeDaysPo.class);
			if(expDaysPo != null){
	            // Only an rtn_code of 0 sets isGetMore; for any other code it is left as parsed.
	            if (expDaysPo.rtn_code == 0) {
	                expDaysPo.isGetMore = true;
	            }
				StatisticalReport.getInstance().reportNoVipXuqi(
				        expDaysPo.rtn_code, expDaysPo.free_days);
			}

			UserManager.getInstance().updateExpDays(expDaysPo);
		}
		
	};

	/**
	 * 获取用户的体验天数信息
	 * 
	 * @return true 连网请求获取天数信息 false 网络出错
	 */
	public boolean requestExpDays(DataTask task) {
		// With no network a toast is shown and the task is neither stored nor started.
		if (!NetUtil.getHasNet()) {
			ToastUtil.showToast(VideoApplication.appContext, R.string.net_connect_error);
			return false;
		}
		// 用异步线程请求云端服务
		getExpDaysTask = task;
		// The listener is attached before execute so the task's onPrepare uses this request's
		// parameters.
		getExpDaysTask.setListener(getExpDaysListener);
		getExpDaysTask.execute();
		return true;
	}

	/**
	 * 获取更多体验天数信息
	 * 
	 * @return true: 发了请求 false：无网络
	 */
	public boolean requestMoreExpDays(DataTask task){
		if (!NetUtil.getHasNet()) {
			ToastUtil.showToast(VideoApplication.appContext, R.string.net_connect_error);
			return false;
		}

		// 用异步线程请求云端服务
		getMoreExpDaysTask = task;
		// The "get more" listener is used here, so its completion sets isGetMore on success.
		getMoreExpDaysTask.setListener(getMoreExpDaysListener);
		getMoreExpDaysTask.execute();
		return true;
	}
}
