/*
 * Runs PaymentRequest results on the thread whose Looper the handler was created with and hands
 * them to the PaymentCallback carried in message.obj. what 0 passes the Serializable stored under
 * callbackkey with error code 0; what 1 and 2 pass a null result with what as the error code. Any
 * other what, a null callback or a missing bundle drops the message.
 */
package com.cyvolio.cloud.member.pay.price;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class PaymentHandler extends Handler {
    final PaymentRequest request;

    PaymentHandler(PaymentRequest paymentRequest) {
        request = paymentRequest;
    }

    @Override
    public final void handleMessage(Message message) {
        PaymentCallback paymentCallback;
        Bundle data;
        boolean fromOrderActivity;
        boolean callActivity;
        switch (message.what) {
            case 0:
                paymentCallback = (PaymentCallback) message.obj;
                data = message.getData();
                if (paymentCallback != null && data != null) {
                    fromOrderActivity = data.getBoolean("mIsFromPaymentOrderActivity");
                    callActivity = data.getBoolean("callactivity");
                    // Delivery is skipped only when the request was made in order-activity mode
                    // without an activity; PayManager's PaymentRequest(false) with a null
                    // activity, for example, still gets its callback.
                    if (!fromOrderActivity || callActivity) {
                        paymentCallback.onResult(data.getSerializable("callbackkey"), data.getInt("urltype"), 0);
                        return;
                    }
                    return;
                }
                return;
            case 1:
            case 2:
                paymentCallback = (PaymentCallback) message.obj;
                data = message.getData();
                if (paymentCallback != null && data != null) {
                    fromOrderActivity = data.getBoolean("mIsFromPaymentOrderActivity");
                    callActivity = data.getBoolean("callactivity");
                    if (!fromOrderActivity || callActivity) {
                        paymentCallback.onResult(null, data.getInt("urltype"), message.what);
                        return;
                    }
                    return;
                }
                return;
            default:
                break;
        }
    }
}
