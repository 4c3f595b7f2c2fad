package com.cyvolio.video.business.player.constant;

/**
 * Container formats of the play addresses.
 */
public enum VideoFormat {
    MP4, FLV
}
