package com.cyvolio.video.business.player.constant;

/**
 * Why playback (re)starts: first open, another episode, another quality.
 */
public enum PlayEntrance {
    PLAY_ENTRANCE_NORMAL, PLAY_ENTRANCE_EPISODE_CHANGED, PLAY_ENTRANCE_QUALITY_CHANGED
}
