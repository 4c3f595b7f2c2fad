package com.cyvolio.video.business.player.audio;

/**
 * The stream volumes the player's volume gesture reads and sets.
 */
public interface IAudioManager {

    int getStreamVolume(int streamType);

    int getStreamMaxVolume(int streamType);

    void setStreamVolume(int streamType, int index, int flags);
}
