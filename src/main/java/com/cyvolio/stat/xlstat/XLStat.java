package com.cyvolio.stat.xlstat;

import com.cyvolio.stat.EventBuilder;
import com.cyvolio.stat.EventReporter;
import com.cyvolio.stat.report.StatisticsReporter;

import java.util.Map;

/**
 * The app's event tracing: an event with its parameters (and the signed-in user, channel, version
 * and client id) goes to the stat engine, which stores and uploads it. Events before
 * {@link StatisticsReporter#init} or after its stop are dropped.
 */
public final class XLStat {

	private static String userId = "";

	private XLStat() {
	}

	public static synchronized void setUserId(String id) {
		userId = id == null ? "" : id;
	}

	public static synchronized String getUserId() {
		return userId;
	}

	/**
	 * @param policy how the event is kept: 0 sent at once, 1 ordinary, 2 Wi-Fi only ...
	 * @return false when the event was dropped
	 */
	public static boolean traceEvent(int policy, String eventId, Map<String, String> params) {
		StatisticsReporter reporter = StatisticsReporter.getInstance();
		if (!reporter.isRunning() || eventId == null) {
			return false;
		}
		EventBuilder builder = new EventBuilder(eventId);
		builder.policy = policy;
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				builder.putString(e.getKey(), e.getValue());
			}
		}
		builder.putString("userId", getUserId());
		builder.putString("channel", reporter.getChannel());
		builder.putString("version", reporter.getVersion());
		builder.putString("clientId", reporter.getClientId());
		EventReporter.getInstance(reporter.getContext()).report(builder);
		return true;
	}
}
