/*
 * Copies a successful price (type 0) or upgrade price (type 3) result into PayManager: a non-zero
 * flag sets flagOn, both month prices are stored and loaded becomes true.
 */
package com.cyvolio.cloud.member.pay.price;

final class PayManagerCallback implements PaymentCallback {
    final PayManager manager;

    PayManagerCallback(PayManager payManager) {
        this.manager = payManager;
    }

    @Override
    public final void onResult(Object obj, int urlType, int errorCode) {
        if (errorCode == 0) {
            if (urlType == 0) {
                PriceInfo priceInfo = (PriceInfo) obj;
                if (priceInfo.flag == 0) {
                    this.manager.flagOn = false;
                } else {
                    this.manager.flagOn = true;
                }
                this.manager.monthPrice = priceInfo.monthPrice;
                this.manager.disMonthPrice = priceInfo.disMonthPrice;
                this.manager.loaded = true;
            } else if (urlType == 3) {
                UpgradeInfo upgradeInfo = (UpgradeInfo) obj;
                if (upgradeInfo.flag == 0) {
                    this.manager.flagOn = false;
                } else {
                    this.manager.flagOn = true;
                }
                this.manager.monthPrice = upgradeInfo.monthPrice;
                this.manager.disMonthPrice = upgradeInfo.disMonthPrice;
                this.manager.loaded = true;
            }
        }
        // request is cleared on every result, including errors and other types, so fetchPrice can
        // start a fresh request.
        this.manager.request = null;
    }
}
