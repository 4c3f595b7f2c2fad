package com.cyvolio.cloud.member.pay.check;

import android.app.Activity;
import android.widget.Toast;

import com.cyvolio.cloud.device.NetworkUtil;

/** Before an order is paid: with no network the user is told so and check() is true (handled). */
public final class NetworkChecker {

    private final Activity activity;

    public NetworkChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean check() {
        if (NetworkUtil.isNetworkConnected(activity)) {
            return false;
        }
        Toast.makeText(activity, "当前网络不可用！", Toast.LENGTH_LONG).show();
        return true;
    }
}
