package com.cyvolio.cloud.frame.advertisement;

import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.qq.e.ads.splash.SplashADListener;

/** The ad SDK's splash: the screen closes when it ends or has no ad; a click is reported. */
final class SplashAdListener implements SplashADListener {
    final ReviveAdActivity activity;

    SplashAdListener(ReviveAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onADDismissed() {
        activity.finish();
    }

    @Override
    public void onNoAD(int errorCode) {
        activity.finish();
    }

    @Override
    public void onADPresent() {
        activity.gdtSplashView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onADClicked() {
        StatReporter.reportSplashAdPageShowAndClick(19002, "gdt");
    }
}
