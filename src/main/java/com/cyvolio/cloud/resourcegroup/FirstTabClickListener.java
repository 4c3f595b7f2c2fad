/*
 * Click handler for the first sort tab: switches ResourceGroupActivity to sort type 0, then closes
 * the popup that holds the tab.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;

final class FirstTabClickListener implements View.OnClickListener {
    /**
     * 外部activity
     */
    private final ResourceGroupActivity activity;

    /**
     * 构造器
     */
    FirstTabClickListener(ResourceGroupActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ResourceGroupActivity.performChangeSortType(activity, 0);
        activity.dismissPopup();
    }
}
