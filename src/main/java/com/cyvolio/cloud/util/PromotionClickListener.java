package com.cyvolio.cloud.util;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.promotion.PromotionUtil;

/**
 * The promotion dialog's action button: the promotion's page opens in the promotion list screen,
 * or, with no page, the home opens on the tab the promotion names.
 */
final class PromotionClickListener implements DialogInterface.OnClickListener {
    final ImageButtonDialogActivity activity;
    final int promotion;
    final String actionUrl;
    final String targetPage;
    final String promotionType;

    PromotionClickListener(ImageButtonDialogActivity activity, int promotion, String actionUrl, String targetPage,
            String promotionType) {
        this.activity = activity;
        this.promotion = promotion;
        this.actionUrl = actionUrl;
        this.targetPage = targetPage;
        this.promotionType = promotionType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatReporter.reportPromotionDialogClick(promotion, "action");
        if (!TextUtils.isEmpty(actionUrl)) {
            PromotionUtil.startPromotionListActivity(activity, actionUrl, null);
        } else if (!TextUtils.isEmpty(targetPage)) {
            MainTabActivity.start(activity, targetPage, null);
        }
    }
}
