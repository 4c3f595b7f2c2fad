package com.cyvolio.cloud.service;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures how fast the source of a cloud play downloads (reading up to a few seconds or 1 MB of
 * it) and reports the speed (KB/s) to the stats channel.
 */
public class VodSpeedTestEngine {
	static final int MAX_BYTES = 1024 * 1024;
	static final long MAX_MILLIS = 3000;

	private volatile int lastSpeed = -1;

	public void startSpeedTest(final String target) {
		if (target == null || target.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int speed = measure(target);
				lastSpeed = speed;
				if (speed >= 0) {
					StatReporter2.reportTwoText(7050, "vod_speed_test", target + "#" + speed);
				}
			}
		}, "vod-speed-test").start();
	}

	/** KB/s of the last test, -1 before one finished or when it failed. */
	public int getLastSpeed() {
		return lastSpeed;
	}

	static int measure(String target) {
		long start = System.currentTimeMillis();
		long read = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
			try {
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				InputStream in = conn.getInputStream();
				try {
					byte[] buf = new byte[8192];
					for (int n; read < MAX_BYTES && System.currentTimeMillis() - start < MAX_MILLIS && (n = in.read(buf)) > 0;) {
						read += n;
					}
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return -1;
		}
		long millis = Math.max(1, System.currentTimeMillis() - start);
		return (int) (read * 1000 / 1024 / millis);
	}
}
