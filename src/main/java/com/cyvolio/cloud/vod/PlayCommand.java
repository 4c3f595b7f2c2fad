package com.cyvolio.cloud.vod;

/**
 * What the player does once prepared: start playing, or stay paused (the user paused, or left the
 * screen, while it loaded).
 */
public enum PlayCommand {
    Play_Prepare_Start,
    Play_Prepare_Pause
}
