package com.cyvolio.video.business.player.constant;

/**
 * Where the picture comes from: a file on the phone or the network.
 */
public enum VideoStream {
    LOCAL, ONLINE
}
