/*
 * Passes the player's volume reads and writes straight to the platform AudioManager, which the
 * constructor fetches once, so the stream type, index and flags reach the platform unchanged.
 */
package com.cyvolio.video.business.player.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * The phone's own volumes, through its AudioManager.
 */
public class SystemAudioManager implements IAudioManager {

    private final AudioManager audioManager;

    public SystemAudioManager(Context context) {
        // The service is looked up through the application context rather than the context passed
        // in.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getStreamVolume(int streamType) {
        return audioManager.getStreamVolume(streamType);
    }

    @Override
    public int getStreamMaxVolume(int streamType) {
        return audioManager.getStreamMaxVolume(streamType);
    }

    @Override
    public void setStreamVolume(int streamType, int index, int flags) {
        audioManager.setStreamVolume(streamType, index, flags);
    }
}
