package com.cyvolio.cloud.player;

import android.app.Activity;

import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;

/** Plays a shared video, known by its file's ids and size, by cloud play; moduleId names the screen. */
public class PlayAdapter {

	private final Activity activity;

	public PlayAdapter(Activity activity) {
		this.activity = activity;
	}

	public void startPlay(String name, String gcid, String cid, long fileSize, int moduleId) {
		VodPlayInfo play = new VodPlayInfo();
		play.title = name;
		play.gcid = gcid;
		play.cid = cid;
		play.fileSize = fileSize;
		play.subtitle = VideoSourceType.cloudlist;
		play.format = VideoFormat.flv;
		VodManager.getInstance().play(activity, play);
	}
}
