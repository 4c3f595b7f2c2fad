/*
 * One play-history entry, filled field by field by the response listeners in this package. An
 * entry is a BT folder when btInfoHash is non-empty, and LoaderMessageHandler may later copy a
 * sub-file's fields onto such an entry.
 */
package com.cyvolio.cloud.vod.playlist;

import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;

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
	
	public final String getFileName() {
		return fileName;
	}

	/** What the player needs to play this video again. */
	public final VodPlayInfo toPlayInfo() {
		// The format is always flv and the source type is always vod_history, whatever the entry
		// holds.
		VodPlayInfo playInfo = new VodPlayInfo();
		playInfo.cid = cid;
		playInfo.fileSize = fileSize;
		playInfo.gcid = gcid;
		playInfo.title = fileName;
		playInfo.url = srcUrl;
		playInfo.format = VideoFormat.flv;
		playInfo.subtitle = VideoSourceType.vod_history;
		return playInfo;
	}

	public final boolean isBt() {
		return btInfoHash != null && btInfoHash.length() > 0;
	}
}
