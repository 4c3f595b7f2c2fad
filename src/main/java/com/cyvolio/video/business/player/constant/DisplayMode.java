package com.cyvolio.video.business.player.constant;

/**
 * How the player shows the picture.
 */
public enum DisplayMode {
    WINDOW, FULLSCREEN
}
