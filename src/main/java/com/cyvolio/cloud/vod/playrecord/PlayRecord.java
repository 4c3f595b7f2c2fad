package com.cyvolio.cloud.vod.playrecord;

/**
 * One stored play record: what was played (title, location, cid/gcid, size), how far (position and
 * duration in ms) and where from. sourceType 0 is a local file, 1 a normal online play, 2 a web
 * page's video. status 100 means the location must be fetched again before playing, through the
 * request, task and resource ids kept with it.
 */
public class PlayRecord {
	public long recordId;
	public String title;
	public String location;
	public String cid;
	public String gcid;
	public long fileSize;
	public int position;
	public int duration;
	public int sourceType;
	public String sourceId;
	public int status;
	public long requestId;
	public long taskId;
	public long resourceId;
	public long updateTime;
}
