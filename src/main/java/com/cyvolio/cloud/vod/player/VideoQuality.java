package com.cyvolio.cloud.vod.player;

/** The picture quality a play asks for first. */
public enum VideoQuality {
	normal
}
