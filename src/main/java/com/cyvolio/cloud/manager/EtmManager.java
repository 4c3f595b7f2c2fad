package com.cyvolio.cloud.manager;

import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.service.DownloadEngine;

/**
 * The download engine's settings the player changes while it plays: the download speed limit
 * (KB/s, -1 none), the address its speed test measures, and the signed-in member.
 */
public final class EtmManager {
	private static EtmManager instance;

	private int speedLimit = Integer.MIN_VALUE;
	private String speedTestTarget;

	private EtmManager() {
	}

	public static synchronized EtmManager getInstance() {
		if (instance == null) {
			instance = new EtmManager();
		}
		return instance;
	}

	public synchronized int getSpeedLimit() {
		if (speedLimit == Integer.MIN_VALUE) {
			AppContext settings = AppContext.getInstance();
			speedLimit = settings == null ? -1 : settings.getSpeedLimit();
		}
		return speedLimit;
	}

	/** Limits the engine's downloads to limit KB/s (0 or less: no limit). */
	public synchronized void setSpeedLimit(int limit) {
		speedLimit = limit <= 0 ? -1 : limit;
		DownloadEngine engine = DownloadEngine.getInstance();
		if (engine != null) {
			engine.setDownSpeedLimit(speedLimit);
		}
	}

	/** The address the player's speed test downloads from: the source being played. */
	public synchronized String getSpeedTestTarget() {
		return speedTestTarget;
	}

	public synchronized void setSpeedTestTarget(String url) {
		speedTestTarget = url;
	}

	public MemberInfo getMemberInfo() {
		return UserManager.getInstance().getMemberInfo();
	}
}
