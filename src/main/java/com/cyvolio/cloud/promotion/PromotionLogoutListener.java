/*
 * Runs notifyLogout on every flag change, whether the new flag is true or false.
 */
package com.cyvolio.cloud.promotion;

import com.cyvolio.cloud.member.login.FlagListener;

final class PromotionLogoutListener implements FlagListener {

    final PromotionListActivity activity;

    PromotionLogoutListener(PromotionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFlagChanged(boolean flag) {
        PromotionListActivity.notifyLogout(activity);
    }
}
