/*
 * Relays GifPlaybackManager's results to activity.messageHandler, as MSG_GIF_READY with the file
 * or MSG_GIF_FAILED, so BrowseMessageCallback handles them.
 */
package com.cyvolio.cloud.frame.relax;

import com.cyvolio.cloud.frame.relax.gif.GifPlaybackManager;

import java.io.File;

/** Hands the GIF's file, or its failure, to the screen's thread. */
final class GifPlaybackListener implements GifPlaybackManager.PlaybackListener {
    private final RelaxPicBrowseActivity activity;

    GifPlaybackListener(RelaxPicBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady(String url, File file) {
        // obtainMessage takes a pooled Message and sendToTarget queues it on the handler's looper,
        // so this can be called from any thread.
        activity.messageHandler.obtainMessage(BrowseMessageCallback.MSG_GIF_READY, file).sendToTarget();
    }

    @Override
    public void onFailed(String url) {
        activity.messageHandler.obtainMessage(BrowseMessageCallback.MSG_GIF_FAILED).sendToTarget();
    }
}
