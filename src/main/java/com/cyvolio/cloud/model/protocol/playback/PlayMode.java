/*
 * Enumerates four playback modes: play, buffer, first_buffer and vod_use.
 */
package com.cyvolio.cloud.model.protocol.playback;

public enum PlayMode {
    play, buffer, first_buffer, vod_use
}
