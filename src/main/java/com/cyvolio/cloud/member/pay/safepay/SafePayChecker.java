package com.cyvolio.cloud.member.pay.safepay;

import android.app.Activity;

import com.cyvolio.cloud.alipay.AlipayChecker;

/** Whether the secure-pay client (the Alipay plug-in) that takes the payment is installed: the Alipay check. */
public final class SafePayChecker {

    private final Activity activity;

    public SafePayChecker(Activity activity) {
        this.activity = activity;
    }

    /** Installed: true; else the user is told to install it and false comes back. */
    public boolean isAvailable() {
        return new AlipayChecker(activity).isAvailable();
    }
}
