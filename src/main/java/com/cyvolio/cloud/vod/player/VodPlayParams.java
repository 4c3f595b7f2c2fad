package com.cyvolio.cloud.vod.player;

import com.cyvolio.cloud.vod.data.VideoFormat;

/**
 * A play asked for by address: the title, the url, the format and quality wanted, and what the url
 * is: PLAY_TYPE_MEDIA a video itself, PLAY_TYPE_PAGE a web page with the video in it.
 */
public class VodPlayParams {
	public static final int PLAY_TYPE_MEDIA = 1;
	public static final int PLAY_TYPE_PAGE = 2;

	public String title;
	public String url;
	public VideoFormat format = VideoFormat.flv;
	public VideoQuality quality = VideoQuality.normal;
	public int playType = PLAY_TYPE_MEDIA;
}
