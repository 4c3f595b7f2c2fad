package com.cyvolio.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the app keeps about a download task beyond the engine's own table: sizes carried across
 * runs, seen and high speed flags, ids, poster and referrer. TaskAdditionStore saves it by task id.
 */
public class TaskAdditionInfo {
	public int taskId;
	public long originalDownloadedSize;
	public int seen;
	public int canVodFlag;
	/** 1 once high speed was turned on for the task. */
	public int highSpeedDone;
	public long lastHighSpeedDownloadedSize;
	public String cid;
	public String gcid;
	public String posterUrl;
	public String refUrl;
	public int lixianSpeedDone;
	/** Seconds the task has been running. */
	public long downloadDuration;

	public TaskAdditionInfo(int taskId, long originalDownloadedSize, int seen, int canVodFlag) {
		this.taskId = taskId;
		this.originalDownloadedSize = originalDownloadedSize;
		this.seen = seen;
		this.canVodFlag = canVodFlag;
	}

	public void setHighSpeedInfo(long downloadedSize, boolean done) {
		this.lastHighSpeedDownloadedSize = downloadedSize;
		this.highSpeedDone = done ? 1 : 0;
	}

	JSONObject toJson() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("taskId", taskId).put("originalDownloadedSize", originalDownloadedSize).put("seen", seen)
				.put("canVodFlag", canVodFlag).put("highSpeedDone", highSpeedDone)
				.put("lastHighSpeedDownloadedSize", lastHighSpeedDownloadedSize).put("cid", cid)
				.put("gcid", gcid).put("posterUrl", posterUrl).put("refUrl", refUrl)
				.put("lixianSpeedDone", lixianSpeedDone).put("downloadDuration", downloadDuration);
		return o;
	}

	static TaskAdditionInfo fromJson(JSONObject o) {
		TaskAdditionInfo a = new TaskAdditionInfo(o.optInt("taskId"), o.optLong("originalDownloadedSize"),
				o.optInt("seen"), o.optInt("canVodFlag"));
		a.highSpeedDone = o.optInt("highSpeedDone");
		a.lastHighSpeedDownloadedSize = o.optLong("lastHighSpeedDownloadedSize");
		a.cid = o.optString("cid", null);
		a.gcid = o.optString("gcid", null);
		a.posterUrl = o.optString("posterUrl", null);
		a.refUrl = o.optString("refUrl", null);
		a.lixianSpeedDone = o.optInt("lixianSpeedDone");
		a.downloadDuration = o.optLong("downloadDuration");
		return a;
	}
}
