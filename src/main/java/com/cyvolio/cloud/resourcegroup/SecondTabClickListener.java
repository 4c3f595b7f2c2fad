/*
 * Click handler for the second sort tab: switches ResourceGroupActivity to sort type 1, then
 * closes the popup that holds the tab.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;

final class SecondTabClickListener implements View.OnClickListener {
    /**
     * 外部activity
     */
    private final ResourceGroupActivity activity;

    /**
     * 构造器
     */
    SecondTabClickListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ResourceGroupActivity.performChangeSortType(activity, 1);
        activity.dismissPopup();
    }
}
