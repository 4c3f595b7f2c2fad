/*
 * Stand-in for the Alipay app's secure-pay service (another program, a billing service): no
 * payment is made; the order is answered as cancelled by the user (resultStatus 6001).
 */
package com.cyvolio.video.business.mine.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class MobileSecurePayer {

    private static final List<String> ORDERS = new ArrayList<String>();

    /** Hands the order over; the answer arrives as message what with the result text. */
    public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
        synchronized (ORDERS) {
            ORDERS.add(orderInfo);
        }
        Message m = handler.obtainMessage(what,
                "resultStatus={6001};memo={用户中途取消};result={}");
        handler.sendMessage(m);
        return true;
    }

    /** The orders handed over, oldest first. */
    public static List<String> orders() {
        synchronized (ORDERS) {
            return new ArrayList<String>(ORDERS);
        }
    }
}
