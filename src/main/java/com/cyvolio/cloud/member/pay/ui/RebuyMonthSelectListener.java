/*
 * Maps the chosen option position to a month count on the rebuy activity and then refreshes the
 * price text.
 */
package com.cyvolio.cloud.member.pay.ui;

final class RebuyMonthSelectListener implements MonthSelectListener {
    final RebuyMemberActivity activity;

    RebuyMonthSelectListener(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    public final void onMonthSelected(int position) {
        // Positions 0 to 3 give 1, 2, 6 and 12 months; any other position keeps the previous
        // count, but the price text is still refreshed.
        switch (position) {
            case 0:
                activity.defaultMonths = 1;
                break;
            case 1:
                activity.defaultMonths = 2;
                break;
            case 2:
                activity.defaultMonths = 6;
                break;
            case 3:
                activity.defaultMonths = 12;
                break;
        }
        activity.updatePriceText();
    }
}
