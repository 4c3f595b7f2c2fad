/*
 * Extends Android's MediaPlayer and records a state number once each lifecycle call returns, so a
 * call that throws keeps the old state; prepareAsync sets PREPARING before calling through.
 * getCpuABI maps the first supported ABI to x86 or ARM.
 */
package com.cyvolio.mediaplayer;

import android.media.MediaPlayer;
import android.os.Build;

/**
 * Stand-in for the player library's proxy (the native player is not rebuilt): Android's own
 * MediaPlayer, which keeps a readable state, and the CPU ABI that picks the library build.
 */
public class MediaPlayerProxy extends MediaPlayer {
    public static final String CPU_ABI_ARM = "armeabi-v7a";
    public static final String CPU_ABI_X86 = "x86";

    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_STARTED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_ERROR = -1;
    public static final int STATE_END = -2;

    private int state = STATE_IDLE;

    public static String getCpuABI() {
        String[] abis = Build.SUPPORTED_ABIS;
        String abi = abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
        return abi != null && abi.startsWith("x86") ? CPU_ABI_X86 : CPU_ABI_ARM;
    }

    public int getState() {
        return state;
    }

    @Override
    public void setDataSource(String path) throws java.io.IOException {
        super.setDataSource(path);
        state = STATE_INITIALIZED;
    }

    @Override
    public void setDataSource(android.content.Context context, android.net.Uri uri) throws java.io.IOException {
        super.setDataSource(context, uri);
        state = STATE_INITIALIZED;
    }

    @Override
    public void prepareAsync() {
        state = STATE_PREPARING;
        super.prepareAsync();
    }

    @Override
    public void prepare() throws java.io.IOException {
        super.prepare();
        state = STATE_PREPARED;
    }

    @Override
    public void start() {
        super.start();
        state = STATE_STARTED;
    }

    @Override
    public void pause() {
        super.pause();
        state = STATE_PAUSED;
    }

    @Override
    public void stop() {
        super.stop();
        state = STATE_STOPPED;
    }

    @Override
    public void reset() {
        super.reset();
        state = STATE_IDLE;
    }

    @Override
    public void release() {
        super.release();
        state = STATE_END;
    }
}
