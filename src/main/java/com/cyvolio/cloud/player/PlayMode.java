package com.cyvolio.cloud.player;

import android.content.Intent;
import android.util.SparseArray;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.vod.playrecord.PlayRecord;
import com.cyvolio.cloud.vod.playrecord.RecordManager;

import java.util.ArrayList;

/**
 * What a player screen plays, read from its intent (the PlayModeFactory extras): a local file
 * (mode 0), a cloud task made from a source address (mode 2) or a cloud play address (mode -1);
 * its name, ids, resolutions and where it was left. The position is kept in the play records.
 */
public class PlayMode {
	public static final int MODE_LOCAL = 0;
	public static final int MODE_CLOUD_TASK = 2;
	public static final int MODE_CLOUD_URL = -1;

	/** The name of each resolution offered, by resolution. */
	public final SparseArray<String> resolutions = new SparseArray<String>();
	/** The play address of each resolution. */
	public final SparseArray<String> resolutionUrls = new SparseArray<String>();
	/** The server name (for the statistics) of each resolution. */
	public final SparseArray<String> dnsMap = new SparseArray<String>();
	/** The play address of each address type (see getUrlType). */
	public final SparseArray<String> urls = new SparseArray<String>();

	protected final int playMode;
	protected final String sourceUrl;
	protected final String name;
	protected final String gcid;
	protected final String cid;
	protected final long fileSize;
	protected final String reportId;
	protected int resolution;
	protected int urlType;
	protected int beginTime;
	protected int playedTime;
	protected int duration;

	public PlayMode(Intent intent) {
		playMode = intent.getIntExtra(PlayModeFactory.EXTRA_MODE, MODE_LOCAL);
		sourceUrl = intent.getStringExtra(PlayModeFactory.EXTRA_URL);
		String title = intent.getStringExtra(PlayModeFactory.EXTRA_NAME);
		name = title != null ? title : fileNameOf(sourceUrl);
		gcid = intent.getStringExtra(PlayModeFactory.EXTRA_GCID);
		cid = intent.getStringExtra("task_cid");
		fileSize = intent.getLongExtra("play_file_size", 0);
		reportId = String.valueOf(System.currentTimeMillis());
		ArrayList<String> addresses = intent.getStringArrayListExtra(PlayModeFactory.EXTRA_RESOLUTION_URLS);
		if (addresses != null) {
			for (int i = 0; i < addresses.size(); i++) {
				if (addresses.get(i) != null) {
					resolutions.put(i, PlayModeFactory.resolutionName(i));
					resolutionUrls.put(i, addresses.get(i));
					dnsMap.put(i, hostOf(addresses.get(i)));
					resolution = i;
				}
			}
		}
		urls.put(0, sourceUrl);
		if (dnsMap.get(resolution) == null) {
			dnsMap.put(resolution, hostOf(sourceUrl));
		}
		beginTime = Math.max(0, intent.getIntExtra(PlayModeFactory.EXTRA_BEGIN_TIME, 0));
	}

	/** Where the play records left this video (seconds), 0 when it has no record. */
	public int findLastPlayPosition() {
		PlayRecord record = sourceUrl == null ? null : RecordManager.getInstance().recordDao.findByLocation(sourceUrl);
		return record == null ? 0 : record.position;
	}

	public int getPlayMode() {
		return playMode;
	}

	/** 2 for a cloud task, -1 for a cloud play address, 0 local. */
	public int getPlayType() {
		return playMode;
	}

	public boolean isLocal() {
		return playMode == MODE_LOCAL;
	}

	public boolean isOnline() {
		return playMode != MODE_LOCAL;
	}

	public boolean isOnlinePlay() {
		return isOnline();
	}

	/** An online play by a user without VIP: a trial of limited length. */
	public boolean isTrialPlay() {
		return isOnline() && !LoginManager.getInstance().isVip();
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileNameOf(sourceUrl);
	}

	public String getGcid() {
		return gcid;
	}

	public String getCid() {
		return cid;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getPlayUrl() {
		return sourceUrl;
	}

	/** The address played now: the current resolution's, else the source. */
	public String getCurrentUrl() {
		String url = resolutionUrls.get(resolution);
		return url != null ? url : sourceUrl;
	}

	public String getReportId() {
		return reportId;
	}

	public boolean hasResolution() {
		return resolutions.size() > 1;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	/** The connection facts for the statistics: resolution, server and address type. */
	public String getQosInfo() {
		return "resolution=" + resolution + "&server=" + dnsMap.get(resolution) + "&urltype=" + urlType;
	}

	public int getBeginTime() {
		return beginTime;
	}

	public int getPlayedTime() {
		return playedTime;
	}

	public void setPlayedTime(int seconds) {
		playedTime = seconds;
	}

	public void setDuration(int seconds) {
		duration = seconds;
	}

	/** Keeps where the video was left (seconds) in the play records. */
	public void savePlayRecord() {
		if (sourceUrl == null) {
			return;
		}
		RecordManager.RecordDao dao = RecordManager.getInstance().recordDao;
		PlayRecord record = dao.findByLocation(sourceUrl);
		if (record == null) {
			record = new PlayRecord();
			record.location = sourceUrl;
		}
		record.title = name;
		record.gcid = gcid;
		record.cid = cid;
		record.fileSize = fileSize;
		record.position = playedTime;
		record.duration = duration;
		dao.save(record);
	}

	static String fileNameOf(String url) {
		if (url == null) {
			return null;
		}
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	static String hostOf(String url) {
		if (url == null) {
			return null;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return null;
		}
		start += 3;
		int end = url.indexOf('/', start);
		return end < 0 ? url.substring(start) : url.substring(start, end);
	}
}
