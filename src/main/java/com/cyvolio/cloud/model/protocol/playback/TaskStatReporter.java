/*
 * Builds one JSON record describing a download task's state, sources and byte counts from a
 * TaskInfo and its TaskDownStatInfo, wraps it in a one-element array, encodes it and POSTs it
 * asynchronously to a fixed stat endpoint. Task state and task type are turned into report codes
 * by two private switch tables. Every post from one reporter reuses the same ReportCallback, which
 * only forwards results to its base handler.
 */
package com.cyvolio.cloud.model.protocol.playback;

import android.os.Build;
import android.text.TextUtils;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.net.http.AsyncResponseHandler;
import com.cyvolio.cloud.net.http.AsyncHttpClient;
import com.cyvolio.cloud.service.TaskDownStatInfo;
import com.cyvolio.cloud.model.TaskInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskStatReporter {
	
	static final String TAG = TaskStatReporter.class.getSimpleName();
	/**
	 * A single handler instance per reporter, shared by every post it makes.
	 */
	private AsyncResponseHandler callback = new ReportCallback(this);
	
	public final void reportTaskStat(TaskInfo mTaskInfo, final TaskDownStatInfo mTaskDownStatInfo) {
		JSONObject jsonContent = null;
		// If either argument is null, nothing is built or sent.
		if (mTaskInfo == null || mTaskDownStatInfo == null) return;
		try {
			jsonContent = new JSONObject(); 
			// commandID, sourceType, pauseReason and deleteReason are always 0x3e8; isOpenP2p is
			// always 1 and isOpenLixian always 0.
			jsonContent.put("commandID", 0x3e8);
			jsonContent.put("id", mTaskInfo.mTaskId);
			jsonContent.put("createTime", mTaskDownStatInfo.createTime);
			jsonContent.put("statBeginTime", mTaskDownStatInfo.beginTime);
			jsonContent.put("statEndTime", System.currentTimeMillis());
			jsonContent.put("actionID", getReportAction(mTaskInfo.mTaskState));
			jsonContent.put("taskType", getReportTaskType(mTaskInfo.mTaskType));
			jsonContent.put("sourceType", 0x3e8);
			jsonContent.put("url", mTaskInfo.mUrl);
			jsonContent.put("cid", mTaskInfo.cid);
			jsonContent.put("fs", mTaskInfo.mFileSize);
			jsonContent.put("gcid", mTaskInfo.gcid);
			jsonContent.put("referUrl", mTaskInfo.mRefUrl);
			// For task type 1 the URL doubles as infoid; for other types put with a null value
			// removes the key, so infoid is absent.
			jsonContent.put("infoid", mTaskInfo != null && mTaskInfo.mTaskType == 1 ? mTaskInfo.mUrl : null);
			jsonContent.put("originBytes", mTaskDownStatInfo.orisrvDownloadSize);
			jsonContent.put("optionBytes", mTaskDownStatInfo.altsrvDownloadSize);
			jsonContent.put("hspeedBytes", mTaskDownStatInfo.hscDownloadSize);
			// Only high-speed channel state 2 counts as open.
			jsonContent.put("isOpenHspeed", mTaskInfo.mHighSpeedChannelState == 2 ? 1 : 0);
			jsonContent.put("p2pBytes", mTaskDownStatInfo.p2pDownloadSize);
			jsonContent.put("isOpenP2p", 1);
			jsonContent.put("lixianBytes", mTaskDownStatInfo.lixianDownloadSize);
			jsonContent.put("isOpenLixian", 0);
			jsonContent.put("hasSpeedTimes", mTaskDownStatInfo.firstByteArriveTime);
			jsonContent.put("peerID", DeviceInfo.getPeerId());
			jsonContent.put("imei", DeviceInfo.getImei());
			jsonContent.put("netType", NetworkUtil.getNetworkGeneration(BrothersApplication.getInstance().getApplicationContext()));
			jsonContent.put("deviceType", android.os.Build.BRAND);
			jsonContent.put("osVersion", android.os.Build.VERSION.SDK_INT);
			jsonContent.put("softVersion", DeviceInfo.getSoftVersion());
			jsonContent.put("etVersion", mTaskDownStatInfo.etVersion);
			jsonContent.put("etmVersion", mTaskDownStatInfo.etmVersion);
			jsonContent.put("downloadTime", mTaskDownStatInfo.downloadTime);
			jsonContent.put("zeroSpeedTime", mTaskDownStatInfo.zeroSpeedTime);
			jsonContent.put("currentDownloadByte", mTaskDownStatInfo.totalDownloadSize);
			jsonContent.put("currentDownloadPercent", mTaskDownStatInfo.percent);
			jsonContent.put("checkTime", mTaskDownStatInfo.checksumTime);
			jsonContent.put("pauseReason", 0x3e8);
			jsonContent.put("deleteReason", 0x3e8);
			jsonContent.put("failReason", mTaskInfo.mTaskFailedCode);
			jsonContent.put("ts", System.currentTimeMillis());
			jsonContent.put("productID", DeviceInfo.getProductId());
			jsonContent.put("partnerID", DeviceInfo.getPartnerId());
		} catch (JSONException e) {
			// Any JSON error leaves jsonContent null, which skips the post entirely.
			jsonContent = null;
			e.printStackTrace();
		}
		if (jsonContent != null){
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonContent);
			String postContent = jsonArray.toString();
			if (!TextUtils.isEmpty(postContent)) {
				// Spaces become %20 before the whole text is URL-encoded, so that % is encoded
				// again: a b becomes a%20b, then a%2520b. Without the replace the encoder would
				// turn spaces into +.
				postContent = postContent.trim().replaceAll(" ", "%20");
				try {
					postContent = URLEncoder.encode(postContent, "UTF-8");
				} catch (UnsupportedEncodingException e2) {
					// If UTF-8 encoding fails, the space-replaced text is posted without further
					// encoding.
					e2.printStackTrace();
				}
				StringEntity entity;
				try {
					entity = new StringEntity(postContent, "UTF-8");
					// The request carries no extra headers, and its outcome reaches only callback.
					AsyncHttpClient.getInstance().post("http://hubstat.example/", entity, null, callback);
				} catch (java.nio.charset.UnsupportedCharsetException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps task state to action code: states 0 and 1 give 0, 2 gives 1, 3 gives 4, 4 gives 2, 5
	 * gives 3, and any other state -1. For example, state 4 reports 2.
	 */
	private static int getReportAction(int action){
		int actionID = -1;
		switch (action) {
			case 0:
			case 1:
				actionID = 0;
				break;
			case 2:
				actionID = 1;
				break;
			case 3:
				actionID = 4;
				break;
			case 4:
				actionID = 2;
				break;
			case 5:
				actionID = 3;
				break;
		}
		return actionID;
	}

	/**
	 * Passes task types 0 to 7 through unchanged and maps any other value, negatives included, to
	 * -1.
	 */
	private static int getReportTaskType(int taskType){
		int type = -1;
		switch (taskType) {
			case 0:
				type = 0;
				break;
			case 1:
				type = 1;
				break;
			case 2:
				type = 2;
				break;
			case 3:
				type = 3;
				break;
			case 4:
				type = 4;
				break;
			case 5:
				type = 5;
				break;
			case 6:
				type = 6;
				break;
			case 7:
				type = 7;
				break;
		}
		return type;
	}

	
}
