/*
 * Receives each payment-service response and routes it into RebuyMemberActivity. State 0 means
 * success, and responseType then picks the handler: 0 is the price list, 1 or 4 the pay status, 2,
 * 5, 6 or 7 an order result, and 3 the upgrade info. State 2 and every other state stop the
 * waiting UI and show a retry dialog keyed by responseType. The two failure cases differ only in
 * their message text.
 */
package com.cyvolio.cloud.member.pay.ui;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.pay.price.OrderInfo;
import com.cyvolio.cloud.member.pay.price.PaymentCallback;
import com.cyvolio.cloud.member.pay.price.PriceInfo;
import com.cyvolio.cloud.member.pay.price.UpgradeInfo;

final class PayResultHandler implements PaymentCallback {
    final RebuyMemberActivity activity;

    PayResultHandler(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object responseObject, int responseType, int state) {
        new StringBuilder("state=").append(state);
        // This runs before the state check, so every response, success or failure, re-enables
        // month selection outside the upgrade style.
        activity.showPaySlip();
        if (state == 0) {
            if (responseType == 0) {// 价格列表
                activity.enablePayArea();
                // The cast relies on responseType 0 carrying a PriceInfo. Any other object type
                // throws ClassCastException here.
                PriceInfo priceInfo = (PriceInfo) responseObject;
                activity.onPriceListLoaded(priceInfo);
            } else if (responseType == 1 || responseType == 4) {
                OrderInfo orderInfo = (OrderInfo) responseObject;
                activity.onPayStatus(orderInfo);
            } else if (responseType == 2 || responseType == 5) {
                OrderInfo orderInfo = (OrderInfo) responseObject;
                activity.handleOrderResult(responseType, orderInfo);
            } else if (responseType == 3) {// 可升级信息
                activity.enablePayArea();
                UpgradeInfo info = (UpgradeInfo) responseObject;
                activity.onUpgradeInfo(info);
            } else{
                // With state 0, any responseType outside 0 to 7 is dropped without any UI change.
                if (responseType == 6 || responseType == 7) {
                    OrderInfo orderInfo = (OrderInfo) responseObject;
                    activity.handleOrderResult(responseType, orderInfo);
                }
            }
        } else if (state == 2) {
            // The failure paths set canExit first, so the back key works again while the error
            // dialog is shown.
            activity.canExit = true;
            RebuyMemberActivity.dismissProgress();
            activity.hideLoading();
            String msg = activity.getResources().getString(R.string.network_bad_count);
            activity.showErrorDialog(responseType, msg);
        } else {
            activity.canExit = true;
            RebuyMemberActivity.dismissProgress();
            activity.hideLoading();
            String msg = activity.getResources().getString(R.string.network_bad);
            activity.showErrorDialog(responseType, msg);
        }
    }
}
