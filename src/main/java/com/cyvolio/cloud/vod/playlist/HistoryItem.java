package com.cyvolio.cloud.vod.playlist;

public final class HistoryItem {
	String from;
	long duration;
	String gcid;
	String cid;
	String urlHash;
	String btInfoHash;
	long fileSize;
	String fileName;
	String srcUrl;
	long createTime;
	
	public final boolean isBt() {
		return btInfoHash != null && btInfoHash.length() > 0;
	}
}
