package com.cyvolio.cloud.player.playlist;

import android.util.SparseArray;

import com.cyvolio.cloud.vod.playrecord.PlayRecord;

/**
 * One video handed to the player: the file (gcid, cid, size) behind each of its address types, and
 * its tag (a play with a tag, e.g. a free promotion, is not metered).
 */
public class PlayerSession {
	private final String tag;
	private final SparseArray<PlayRecord> records = new SparseArray<PlayRecord>();

	public PlayerSession(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public void putPlayRecord(int urlType, PlayRecord record) {
		records.put(urlType, record);
	}

	/** The file of that address type, or null. */
	public PlayRecord getPlayRecord(int urlType) {
		return records.get(urlType);
	}
}
