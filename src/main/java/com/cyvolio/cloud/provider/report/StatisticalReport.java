/*
 * Turns each report call into a JSON event {actionId, data}, where data is an array of key/value
 * objects whose values are all strings. The event is queued and the whole queue is then sent at
 * once through flush. The queue and flush's copy-and-clear share this instance's lock, so each
 * queued event reaches StatReporter2 at most once.
 */
package com.cyvolio.cloud.provider.report;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's statistics: play sessions, buffering, first buffer and speed. Each report becomes
 * an event of the stats channel (StatReporter2); events wait in a queue until flush sends them.
 */
public final class StatisticalReport {
	/**
	 * Action ids; the detail reports append "_detail", e.g. vod_buffer_start_detail.
	 */
	static final String PLAY = "vod_play";
	static final String WEB_PLAY = "vod_web_play";
	static final String BUFFER_START = "vod_buffer_start";
	static final String FIRST_BUFFER = "vod_first_buffer";
	static final String SPEED = "vod_speed";

	private static StatisticalReport instance;

	private final List<String> pending = new ArrayList<String>();

	private StatisticalReport() {
	}

	public static synchronized StatisticalReport getInstance() {
		if (instance == null) {
			instance = new StatisticalReport();
		}
		return instance;
	}

	/** Sends the events still waiting. */
	public synchronized void flush() {
		// Copies and then clears, so the loop walks a list no report can change; the whole method
		// holds the lock, so while events are sent no new event can be queued.
		List<String> events = new ArrayList<String>(pending);
		pending.clear();
		for (String event : events) {
			StatReporter2.reportJsonEvent(event);
		}
	}

	synchronized int pendingCount() {
		return pending.size();
	}

	private void report(String actionId, Object... keysAndValues) {
		try {
			JSONArray data = new JSONArray();
			// Reads the arguments as key/value pairs; i + 1 < length drops an unpaired last key,
			// e.g. 5 arguments give 2 pairs. String.valueOf turns a null value into "null".
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				data.put(new JSONObject().put("key", String.valueOf(keysAndValues[i])).put("value",
						String.valueOf(keysAndValues[i + 1])));
			}
			// The data is built outside the lock; only the queue add needs it.
			synchronized (this) {
				pending.add(new JSONObject().put("actionId", actionId).put("data", data).toString());
			}
		} catch (JSONException e) {
			// A JSON failure drops this event without queueing it or flushing.
			return;
		}
		flush();
	}

	public void reportPlayStatistics(int errorCode, int resolution, String gcid, String cid, long fileSize,
			long duration, int bufferTimes, int bufferDuration, int dragTimes, int bufferAfterDrag,
			long firstLoadingTime, int eventMode, int playedTime, int networkType, int playerType) {
		// Fifteen pairs in this order; the keys are the report's field names, not the parameter
		// names, e.g. firstLoadingTime goes out as first_loading.
		report(PLAY, "error", errorCode, "resolution", resolution, "gcid", gcid, "cid", cid, "size", fileSize,
				"duration", duration, "buffer_times", bufferTimes, "buffer_duration", bufferDuration, "drag_times",
				dragTimes, "buffer_after_drag", bufferAfterDrag, "first_loading", firstLoadingTime, "event_mode",
				eventMode, "played", playedTime, "network", networkType, "player", playerType);
	}

	public void reportWebPlayStatistics(String cid, String gcid, String name, Long size, long start, long end) {
		// size is a boxed Long, so a null size is sent as the string "null".
		report(WEB_PLAY, "cid", cid, "gcid", gcid, "name", name, "size", size, "start", start, "end", end);
	}

	public void reportBufferStart(int resolution, String reportId, int playTime, int type) {
		report(BUFFER_START, "resolution", resolution, "report_id", reportId, "time", playTime, "type", type);
	}

	public void reportBufferStartDetail(String reportId, int playTime, int type, String source, String serverHost) {
		report(BUFFER_START + "_detail", "report_id", reportId, "time", playTime, "type", type, "source", source,
				"server", serverHost);
	}

	public void reportFirstBuffer(int resolution, String reportId, long cost, long delay) {
		report(FIRST_BUFFER, "resolution", resolution, "report_id", reportId, "cost", cost, "delay", delay);
	}

	public void reportFirstBufferDetail(String reportId, long cost, String source) {
		report(FIRST_BUFFER + "_detail", "report_id", reportId, "cost", cost, "source", source);
	}

	public void reportSpeed(float speed, int resolution) {
		// speed goes out as its float text, e.g. 1.5f becomes "1.5".
		report(SPEED, "speed", speed, "resolution", resolution);
	}

	public void reportSpeedDetail(String reportId, float speed, String source, String serverHost) {
		report(SPEED + "_detail", "report_id", reportId, "speed", speed, "source", source, "server", serverHost);
	}
}
