package com.cyvolio.cloud.vod;

/** Sets the play/pause button on the UI thread when asked from another. */
final class MainButtonPlayRunnable implements Runnable {
    final VodPlayerView view;
    final boolean play;

    MainButtonPlayRunnable(VodPlayerView view, boolean play) {
        this.view = view;
        this.play = play;
    }

    @Override
    public void run() {
        view.setMainButtonPlay(play);
    }
}
