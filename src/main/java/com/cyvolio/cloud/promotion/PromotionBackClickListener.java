/*
 * Title-bar back button handler that runs PromotionListActivity.goBack, so it follows the same
 * order as the back key: custom view, then history, then finish.
 */
package com.cyvolio.cloud.promotion;

import android.view.View;

final class PromotionBackClickListener implements View.OnClickListener {

    final PromotionListActivity activity;

    PromotionBackClickListener(PromotionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.goBack();
    }
}
