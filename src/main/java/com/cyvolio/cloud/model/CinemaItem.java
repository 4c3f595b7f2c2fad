package com.cyvolio.cloud.model;

import java.io.Serializable;

/**
 * A series the user follows (the user centre's subscriptions), as the TV list answers give it:
 * the episode reached (current), whether it has ended, its progress text, and for a single
 * subscribe/unsubscribe answer whether the server took it (isSuccess).
 */
public class CinemaItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String img;
	public String url;
	public int current;
	public boolean isEnd;
	public String detail;
	public String progress;
	public long recomTime;
	public int onTop;
	public String actors;
	public String mark;
	public boolean isSuccess;
	/** New episodes since the user last looked. */
	public boolean hasUpdate;
}
