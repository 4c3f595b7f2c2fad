package com.cyvolio.cloud.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the Alipay client's pay call (a billing service, not rebuilt). It takes no money:
 * every order comes back as cancelled by the user, resultStatus 6001, posted to the handler with
 * the given what, as the client answers.
 */
public final class AlipayPayer {

    /** Hands the order to the client; false when there is no order to hand. */
    public boolean pay(String orderInfo, final Handler handler, final int what, Activity activity) {
        if (orderInfo == null || orderInfo.length() == 0) {
            return false;
        }
        final String result = "resultStatus={6001};memo={用户中途取消};result={}";
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(what, result).sendToTarget();
            }
        });
        return true;
    }
}
