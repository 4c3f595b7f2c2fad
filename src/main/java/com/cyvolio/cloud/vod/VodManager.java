package com.cyvolio.cloud.vod;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.util.task.ActionManager;
import com.cyvolio.cloud.util.task.PlayRequest;
import com.cyvolio.cloud.util.task.TaskCallbackAdapter;
import com.cyvolio.cloud.vod.data.EpisodeInfo;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;
import com.cyvolio.cloud.vod.player.VodPlayParams;
import com.cyvolio.cloud.vod.playrecord.PlayRecord;
import com.cyvolio.cloud.vod.playrecord.RecordManager;

import java.io.File;

/**
 * Where playing starts: turns what a screen wants played (a task's or list's VodPlayInfo, a local
 * file) into a MediaItem and opens VodPlayerActivity with it; keeps where each video was left in the
 * play records, so the next play resumes there.
 */
public final class VodManager {
	public static final String EXTRA_MEDIA_ITEM = "extra_media_item";
	static final String PLAYER_ACTIVITY = "com.cyvolio.cloud.vod.VodPlayerActivity";

	/** Set once the play service answered its set-up: its request code, 0 until then. */
	public static int requestCode = 0;
	public static boolean initialized = false;
	private static int initCount = 0;
	private static VodManager instance;

	private VodManager() {
	}

	public static synchronized VodManager getInstance() {
		if (instance == null) {
			instance = new VodManager();
		}
		return instance;
	}

	/** Counts the play service's set-ups. */
	public static synchronized void onInitialized() {
		initCount++;
	}

	public static synchronized int getInitCount() {
		return initCount;
	}

	public static boolean isLocalType(VideoSourceType type) {
		return type == VideoSourceType.local_appinner || type == VideoSourceType.local_system;
	}

	public static boolean isLocalPlay(VideoSourceType type) {
		return isLocalType(type);
	}

	/** The address the player opens: a local file's path, else the episode's play url. */
	public static String getPlayUrl(EpisodeInfo episode) {
		if (episode == null) {
			return null;
		}
		if (episode.isLocal && !TextUtils.isEmpty(episode.localPath)) {
			return episode.localPath;
		}
		return episode.playUrl;
	}

	static String recordLocation(EpisodeInfo episode) {
		return episode.isLocal && !TextUtils.isEmpty(episode.localPath) ? episode.localPath : episode.playUrl;
	}

	/** Where the episode was left, in ms: its play record's position, else its own last position. */
	public static int getPlayPosition(EpisodeInfo episode) {
		String location = recordLocation(episode);
		if (location != null) {
			PlayRecord record = RecordManager.getInstance().recordDao.findByLocation(location);
			if (record != null) {
				return record.position;
			}
		}
		return episode.lastPlayPos;
	}

	/** Stores how far the episode was played (lastPlayPos of duration). */
	public static void savePlayRecord(EpisodeInfo episode, VideoSourceType type) {
		String location = episode == null ? null : recordLocation(episode);
		if (episode == null || TextUtils.isEmpty(location)) {
			return;
		}
		PlayRecord record = RecordManager.getInstance().recordDao.findByLocation(location);
		if (record == null) {
			record = new PlayRecord();
		}
		record.title = TextUtils.isEmpty(episode.title) ? episode.fileName : episode.title;
		record.location = location;
		record.cid = episode.cid;
		record.gcid = episode.gcid;
		record.fileSize = episode.fileSize;
		record.position = episode.lastPlayPos;
		record.duration = episode.duration;
		record.sourceType = isLocalType(type) ? 0 : type == VideoSourceType.webpage ? 2 : 1;
		RecordManager.getInstance().recordDao.save(record);
	}

	/** Plays what a list or task hands over; its subtitle field names where it comes from. */
	/**
	 * The play address of one file of a BT task that came from a magnet link: bt://infohash/index;
	 * null when the task's link carries no BT info hash.
	 */
	public String getBtFilePlayUrl(String taskUrl, int fileIndex) {
		if (taskUrl == null) {
			return null;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("urn:btih:([0-9A-Za-z]+)").matcher(taskUrl);
		return m.find() ? "bt://" + m.group(1).toUpperCase(java.util.Locale.US) + "/" + fileIndex : null;
	}

	public void play(Context context, VodPlayInfo info) {
		EpisodeInfo episode = new EpisodeInfo();
		episode.title = info.title;
		episode.fileName = info.title;
		episode.cid = info.cid;
		episode.gcid = info.gcid;
		episode.fileSize = info.fileSize;
		episode.playUrl = info.url;
		episode.format = info.format == null ? VideoFormat.flv : info.format;
		VideoSourceType type = info.subtitle == null ? VideoSourceType.normal : info.subtitle;
		if (isLocalType(type)) {
			episode.isLocal = true;
			episode.localPath = info.url;
		}
		play(context, new MediaItem(type, episode));
	}

	/**
	 * Plays by address: a video url at once; a web page once the video in it is found (when none
	 * is, the failure is told).
	 */
	public void play(final Context context, final VodPlayParams params) {
		final VodPlayInfo info = new VodPlayInfo();
		info.title = params.title;
		info.url = params.url;
		info.format = params.format;
		if (params.playType != VodPlayParams.PLAY_TYPE_PAGE) {
			info.subtitle = VideoSourceType.normal;
			play(context, info);
			return;
		}
		info.subtitle = VideoSourceType.webpage;
		PlayRequest request = new PlayRequest();
		request.title = params.title;
		request.url = params.url;
		ActionManager.getInstance().startCrack(params, context, request, new TaskCallbackAdapter() {
			@Override
			public void onResult(int resultCode, String cid, String gcid, String requestName, String location,
					String savePath) {
				super.onResult(resultCode, cid, gcid, requestName, location, savePath);
				if (resultCode == 0 && !TextUtils.isEmpty(savePath)) {
					info.url = savePath;
					play(context, info);
				} else {
					ToastUtil.show(context, context.getString(R.string.player_state_failed, resultCode));
				}
			}
		});
	}

	public void playVod(Context context, VodPlayInfo info) {
		play(context, info);
	}

	public void playLocalFile(Context context, String path) {
		EpisodeInfo episode = new EpisodeInfo();
		episode.title = path;
		episode.fileName = new File(path).getName();
		episode.localPath = path;
		episode.isLocal = true;
		episode.fileSize = new File(path).length();
		play(context, new MediaItem(VideoSourceType.local_appinner, episode));
	}

	public void play(Context context, MediaItem item) {
		Intent intent = new Intent();
		intent.setClassName(context, PLAYER_ACTIVITY);
		intent.putExtra(EXTRA_MEDIA_ITEM, item);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
