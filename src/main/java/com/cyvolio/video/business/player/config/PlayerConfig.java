package com.cyvolio.video.business.player.config;

/**
 * Player switches: DEBUG logs the player's events.
 */
public class PlayerConfig {
    public static final boolean DEBUG = false;
}
