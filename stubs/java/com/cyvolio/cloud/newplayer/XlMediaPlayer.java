package com.cyvolio.cloud.newplayer;

/**
 * Stand-in for the XL player engine (its native library is not rebuilt): it plays through
 * Android's player, as VideoPlayer does; the screen tells it apart to give it RGBA surfaces.
 */
public class XlMediaPlayer extends VideoPlayer {
}
