package com.cyvolio.cloud.member.pay.safepay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the secure-pay client's pay call (a billing service, not rebuilt). It takes no
 * money: every order comes back cancelled by the user (resultStatus 6001) as message 1, the way the
 * client answers.
 */
public final class SafePayHelper {

    public boolean pay(String orderInfo, final Handler handler, Activity activity) {
        if (orderInfo == null || orderInfo.length() == 0) {
            return false;
        }
        final String result = "resultStatus={6001};memo={用户中途取消};result={}";
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(1, result).sendToTarget();
            }
        });
        return true;
    }
}
