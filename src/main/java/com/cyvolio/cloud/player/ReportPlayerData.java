package com.cyvolio.cloud.player;

import android.content.Context;
import android.os.Handler;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.provider.report.StatisticalReport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The statistics of one play of the metered player: when it started to load and became ready,
 * its buffering, seeks, resolution switches, speed and errors. Buffering starts, the first
 * buffer, speed and the whole play go out through StatisticalReport.
 */
public class ReportPlayerData {
	private final String reportId;
	private final StatisticalReport report = StatisticalReport.getInstance();
	private String playUrl;
	private String vodUrl;
	private int urlType;
	private int duration;
	private int playingTime;
	private long prepareStart;
	private long prepareCost = -1;
	private long bufferStart;
	private int bufferTimes;
	private long bufferMillis;
	private int seeks;
	private int switches;
	private int errorCode;
	private int lastSpeed;
	private boolean over;

	public ReportPlayerData(String reportId) {
		this.reportId = reportId;
	}

	public void setVodUrl(String url) {
		vodUrl = url;
	}

	public void setDuration(int seconds) {
		duration = seconds;
	}

	public void updatePlayingTime(int seconds) {
		playingTime = seconds;
	}

	public void reportStartPlay(String url, int urlType) {
		playUrl = url;
		this.urlType = urlType;
		over = false;
	}

	public void reportPrepareStart() {
		prepareStart = System.currentTimeMillis();
	}

	public void reportPrepared() {
		prepareCost = prepareStart == 0 ? -1 : System.currentTimeMillis() - prepareStart;
		report.reportFirstBuffer(urlType, reportId, prepareCost, 0);
	}

	/** Buffering began at playingTime; isSwitch tells a resolution switch's buffering (type 1). */
	public void reportBufferingStart(Handler handler, int extra, boolean isSwitch, long taskId, int urlType,
			String qosInfo, int playingTime) {
		bufferTimes++;
		bufferStart = System.currentTimeMillis();
		report.reportBufferStartDetail(reportId, playingTime, isSwitch ? 1 : 0, qosInfo, String.valueOf(taskId));
	}

	public void reportBufferingEnd(boolean isSwitch, long taskId, int urlType, String qosInfo) {
		if (bufferStart > 0) {
			bufferMillis += System.currentTimeMillis() - bufferStart;
			bufferStart = 0;
		}
	}

	public void reportSeek(boolean byDrag) {
		seeks++;
	}

	public void reportSwitchResolution() {
		switches++;
	}

	/** speed in bytes a second; downloaded in bytes. */
	public void reportSpeed(int speed, long downloaded) {
		lastSpeed = speed;
	}

	public void reportQos(int urlType, String qosInfo) {
		report.reportSpeedDetail(reportId, lastSpeed / 1024f, qosInfo, vodUrl);
	}

	public void reportError(int code) {
		errorCode = code;
	}

	/** One more play of url, watched playedSeconds, left at the last playing time. */
	public void reportPlayCount(Context context, String url, int playedSeconds) {
		try {
			JSONArray data = new JSONArray().put(new JSONObject().put("key", "url").put("value", url))
					.put(new JSONObject().put("key", "played").put("value", String.valueOf(playedSeconds)))
					.put(new JSONObject().put("key", "position").put("value", String.valueOf(playingTime)));
			StatReporter2.reportJsonEvent(new JSONObject().put("actionId", "vod_play_count").put("data", data).toString());
		} catch (JSONException e) {
			return;
		}
	}

	/** The play ended: the whole of it is reported once (playerKind 0 the XL player, 1 the system's). */
	public void reportPlayOver(int playMode, int urlType, long duration, int playedSeconds, int playerKind) {
		if (over) {
			return;
		}
		over = true;
		report.reportPlayStatistics(errorCode, urlType, playUrl, vodUrl, 0, duration > 0 ? duration : this.duration,
				bufferTimes, (int) (bufferMillis / 1000), seeks, switches, prepareCost, playMode, playedSeconds, 0,
				playerKind);
	}

	public void reportExit() {
		report.flush();
	}
}
