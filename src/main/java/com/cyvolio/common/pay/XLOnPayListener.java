package com.cyvolio.common.pay;

/**
 * Told the results of {@link XLPayUtil}'s calls: a payment's code (0 paid, 200 failed, 201
 * cancelled) with the pay client's memo, or a price answer (the pay service's JSON).
 */
public interface XLOnPayListener {
    void onAliPay(int errorCode, String memo, Object userData, int taskId);

    void onWxPay(int errorCode, String memo, Object userData, int taskId);

    void onGetPrice(int errorCode, String priceJson, Object userData, int taskId);
}
