/*
 * Maps a month option index from the selector onto paymentOrder.defaultMonths, then asks
 * paymentOrder to refresh its prices.
 */
package com.cyvolio.cloud.member.pay.ui;

final class PaymentMonthSelector implements MonthSelectListener {

    final PaymentOrderActivity paymentOrder;

    PaymentMonthSelector(PaymentOrderActivity paymentOrder) {
        this.paymentOrder = paymentOrder;
    }

    // 选项序号对应的购买月数：1、2、6、12
    @Override
    public final void onMonthSelected(int selectedIndex) {
        switch (selectedIndex) {
        case 0:
            paymentOrder.defaultMonths = 1;
            break;
        case 1:
            paymentOrder.defaultMonths = 2;
            break;
        case 2:
            paymentOrder.defaultMonths = 6;
            break;
        case 3:
            paymentOrder.defaultMonths = 12;
            break;
        // An index outside 0 to 3 keeps the previous defaultMonths, but refreshPrices still runs
        // below.
        default:
            break;
        }
        paymentOrder.refreshPrices();
    }

}
