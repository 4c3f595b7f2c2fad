/*
 * Toolbar button handler that toggles the activity's menu and hides the new-tip marker when one is
 * flagged.
 */
package com.cyvolio.cloud.web;

import android.view.View;

final class DetailToolbarClickListener implements View.OnClickListener {
    final DetailPageBrowserActivity activity;
    
    DetailToolbarClickListener(DetailPageBrowserActivity detailPageBrowserActivity) {
        this.activity = detailPageBrowserActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleMenu(); 
        // hasNewTip is read but not cleared here, so later clicks hide the view again.
        if(activity.hasNewTip) {
            activity.viewHolder.newTipView.setVisibility(View.GONE);
        }      
    }
}
