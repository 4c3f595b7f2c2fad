/*
 * Handles a click on the activation-code dialog's cancel text: it closes the dialog through the
 * owning activity, then reports the same cancel statistic that ActivationCancelListener sends.
 */
package com.cyvolio.cloud.promotion;

import android.view.View;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

/**
 * 激活码获取取消点击监听器
 *
 */
final class ActivationCancelClickListener implements android.view.View.OnClickListener {
    final PromotionDialog dialog;

    ActivationCancelClickListener(PromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.activity.dismissDialog();
        StatReporter2.reportTwoText(12002, "click_cancel_get", "activationCode");
    }
}
