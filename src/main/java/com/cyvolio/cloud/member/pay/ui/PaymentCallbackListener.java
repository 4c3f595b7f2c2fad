/*
 * Callback that routes every payment request result back into PaymentOrderActivity. Buttons are
 * re-enabled first on every call. Result 0 then dispatches the data by request type to the
 * matching static handler. Result 2 (timeout text) and any other result (failure text) undo the
 * busy state and report through onPayResult. The class of the data object depends on the type:
 * PriceInfo for 0 and 8, UpgradeInfo for 3, and OrderInfo for 1, 2, 4, 5, 6 and 7.
 */
package com.cyvolio.cloud.member.pay.ui;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.pay.price.OrderInfo;
import com.cyvolio.cloud.member.pay.price.PaymentCallback;
import com.cyvolio.cloud.member.pay.price.PriceInfo;
import com.cyvolio.cloud.member.pay.price.UpgradeInfo;

final class PaymentCallbackListener implements PaymentCallback {
    final PaymentOrderActivity activity;

    PaymentCallbackListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void onResult(Object data, int type, int result) {
        new StringBuilder("state=").append(result);
        activity.enableButtons();
        if (result == 0) {
            // Price queries (types 0 and 8) and the upgrade query (type 3) also re-enable submit,
            // while order types do not. A successful result with an unlisted type only re-enables
            // the buttons.
            if (type == 0) {
                activity.enableSubmit();
                PriceInfo priceInfo = (PriceInfo) data;
                PaymentOrderActivity.onPriceResult(activity, priceInfo);
            } else if (type == 8) {
                activity.enableSubmit();
                PriceInfo priceInfo = (PriceInfo) data;
                PaymentOrderActivity.onPriceResult(activity, priceInfo);
            } else if (type == 1 || type == 4) {
                OrderInfo orderInfo = (OrderInfo) data;
                PaymentOrderActivity.onSafeOrderResult(activity, orderInfo);
            } else if (type == 2 || type == 5) {
                OrderInfo orderInfo = (OrderInfo) data;
                PaymentOrderActivity.onOrderResult(activity, type, orderInfo);
            } else if (type == 3) {
                activity.enableSubmit();
                UpgradeInfo upgradeInfo = (UpgradeInfo) data;
                PaymentOrderActivity.onUpgradePriceResult(activity, upgradeInfo);
            } else if (type == 6 || type == 7) {
                OrderInfo orderInfo = (OrderInfo) data;
                PaymentOrderActivity.onOrderResult(activity, type, orderInfo);
            }
        } else if (result == 2) {
            // Both error branches release the locks and restore exit and back before showing the
            // message, so the user can leave even though the request failed.
            activity.releaseWakeLock();
            activity.releaseLockWifi();
            PaymentOrderActivity.dismissProgress();
            activity.hideLoading();
            PaymentOrderActivity.allowExit(activity);
            PaymentOrderActivity.allowGoBack(activity);
            String message = activity.getResources().getString(R.string.pay_request_timeout);
            PaymentOrderActivity.onPayResult(activity, type, message);
        } else {
            activity.releaseWakeLock();
            activity.releaseLockWifi();
            PaymentOrderActivity.dismissProgress();
            activity.hideLoading();
            PaymentOrderActivity.allowExit(activity);
            PaymentOrderActivity.allowGoBack(activity);
            String message = activity.getResources().getString(R.string.pay_request_failed);
            PaymentOrderActivity.onPayResult(activity, type, message);
        }
    }
}
