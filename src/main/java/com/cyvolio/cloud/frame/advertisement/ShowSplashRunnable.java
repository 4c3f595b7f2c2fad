package com.cyvolio.cloud.frame.advertisement;

/** With no ad kept on the phone, asks the ad server for the revive slot's ad. */
final class ShowSplashRunnable implements Runnable {
    final ReviveAdActivity activity;

    ShowSplashRunnable(ReviveAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new AdRequest(activity.uiHandler, null).request(AdLoadCallback.POSITION_REVIVE, AdLoadCallback.MSG_ADS_LOADED);
    }
}
