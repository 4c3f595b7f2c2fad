package com.cyvolio.cloud.member.pay.safepay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

/** Whether the secure-pay client (the Alipay plug-in) that takes the payment is installed. */
public final class SafePayChecker {

    static final String[] PACKAGES = {"com.alipay.android.app", "com.eg.android.AlipayGphone"};

    private final Activity activity;

    public SafePayChecker(Activity activity) {
        this.activity = activity;
    }

    /** Installed: true; else the user is told to install it and false comes back. */
    public boolean isAvailable() {
        PackageManager pm = activity.getPackageManager();
        for (String p : PACKAGES) {
            try {
                pm.getPackageInfo(p, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next name
            }
        }
        Toast.makeText(activity, "请先安装支付宝客户端", Toast.LENGTH_LONG).show();
        return false;
    }
}
