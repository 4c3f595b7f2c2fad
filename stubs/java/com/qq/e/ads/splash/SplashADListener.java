/*
 * Stand-in for the splash ad SDK (an ad service, not rebuilt): it asks no server and shows no ad;
 * it tells the listener that there is no ad, so the app goes on as it does without one.
 */
package com.qq.e.ads.splash;

/** What the splash ad reports to the app. */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(int errorCode);

    void onADPresent();

    void onADClicked();
}
