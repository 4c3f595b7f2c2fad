package com.cyvolio.cloud.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

/** Whether the Alipay client, which takes the payments, is installed; tells the user when not. */
public final class AlipayChecker {

    /** Package names of the Alipay client (the secure-pay plug-in and the wallet). */
    static final String[] PACKAGES = {"com.alipay.android.app", "com.eg.android.AlipayGphone"};

    private final Activity activity;

    public AlipayChecker(Activity activity) {
        this.activity = activity;
    }

    /** Installed: true; else the user is asked to install it and false comes back. */
    public boolean check() {
        if (isInstalled()) {
            return true;
        }
        Toast.makeText(activity, "请先安装支付宝客户端", Toast.LENGTH_LONG).show();
        return false;
    }

    public boolean isAvailable() {
        return check();
    }

    private boolean isInstalled() {
        PackageManager pm = activity.getPackageManager();
        for (String p : PACKAGES) {
            try {
                pm.getPackageInfo(p, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next name
            }
        }
        return false;
    }
}
