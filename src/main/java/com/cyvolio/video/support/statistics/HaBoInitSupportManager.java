package com.cyvolio.video.support.statistics;

import android.app.Application;

import com.cyvolio.stat.report.StatisticsReporter;
import com.cyvolio.video.support.manager.PartnerManager;
import com.cyvolio.video.support.util.PhoneUtil;

/**
 * Starts the stat engine that the HaBo reports go through, with the video part's channel, version
 * and device id, unless another part of the application has started it already.
 */
public final class HaBoInitSupportManager {

    private HaBoInitSupportManager() {
    }

    public static void init(Application application) {
        StatisticsReporter reporter = StatisticsReporter.getInstance();
        if (!reporter.isRunning()) {
            reporter.init(application, PartnerManager.getPartnerId(application),
                    String.valueOf(PhoneUtil.getVersionCode(application)),
                    PhoneUtil.getDeviceId(application));
        }
    }
}
