package com.cyvolio.cloud.vod;

/** Hides the control bars when their auto-hide time runs out; the lock button follows later. */
final class HideControlBarRunnable implements Runnable {
    final VodPlayerView view;

    HideControlBarRunnable(VodPlayerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.hideControlBar(true);
    }
}
