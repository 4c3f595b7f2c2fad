package com.cyvolio.mediaserver;

/** What the media server has relayed of one address: its speed now and the bytes so far. */
public class MediaServerStats {
	private final int speed;
	private final long downloadedSize;

	public MediaServerStats(int speed, long downloadedSize) {
		this.speed = speed;
		this.downloadedSize = downloadedSize;
	}

	/** Bytes a second over the last second. */
	public int getSpeed() {
		return speed;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}
}
