package com.cyvolio.video.business.coordination.utils;

/**
 * Told how a play request to a TV went.
 */
public interface CoordinationPlayListener<T> {
    void onPlayStatus(T status);
}
