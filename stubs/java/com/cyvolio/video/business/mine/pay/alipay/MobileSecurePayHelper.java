/*
 * Stand-in for the Alipay app's secure-pay service (another program): tells whether the Alipay
 * app is installed, by the package manager.
 */
package com.cyvolio.video.business.mine.pay.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

public class MobileSecurePayHelper {

    static final String[] ALIPAY_PACKAGES = {"com.eg.android.AlipayGphone", "com.alipay.android.app"};

    private final Context context;

    public MobileSecurePayHelper(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        for (String p : ALIPAY_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(p, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next name
            }
        }
        return false;
    }
}
