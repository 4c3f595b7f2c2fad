package com.cyvolio.stat.report;

import android.content.Context;

import com.cyvolio.stat.EventReporter;
import com.cyvolio.stat.StatAgent;

/**
 * Starts the stat engine for the app: the channel, version and client id go with every event,
 * and the engine uploads to {@link #uploadUrl}. After {@link #stop} no more events are taken.
 */
public final class StatisticsReporter {

	/** Where the stat engine posts its stored events; a setting, so a run can point it elsewhere. */
	public static String uploadUrl = "http://hubstat.example/stat/upload";

	private static final StatisticsReporter INSTANCE = new StatisticsReporter();

	private Context context;
	private String channel;
	private String version;
	private String clientId;
	private boolean running;

	private StatisticsReporter() {
	}

	public static StatisticsReporter getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context, String channel, String version, String clientId) {
		this.context = context.getApplicationContext();
		this.channel = channel;
		this.version = version;
		this.clientId = clientId;
		EventReporter.getInstance(this.context);
		StatAgent.setConfigKey(uploadUrl);
		running = true;
	}

	public synchronized void stop() {
		running = false;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public Context getContext() {
		return context;
	}

	public String getChannel() {
		return channel;
	}

	public String getVersion() {
		return version;
	}

	public String getClientId() {
		return clientId;
	}
}
