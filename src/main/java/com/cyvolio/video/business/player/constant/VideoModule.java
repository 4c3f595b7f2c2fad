package com.cyvolio.video.business.player.constant;

/**
 * The part of the app a video is played from.
 */
public enum VideoModule {
    APP, CLOUD, DOWNLOAD, KANKAN, RADAR, REMOTE, SEARCH, SNIFFER, WX_SHARE
}
