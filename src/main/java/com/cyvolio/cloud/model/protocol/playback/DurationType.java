package com.cyvolio.cloud.model.protocol.playback;

/** Which wait of a play session a reported duration measures. */
public enum DurationType {
	first_buffer,
	buffer,
	seek
}
