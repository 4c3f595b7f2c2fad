/*
 * The clicked view is ignored. Whatever raised the click, the activity ends, and nothing is saved
 * first.
 */
package com.cyvolio.cloud.frame.friend;

import android.view.View;

/** The friend list's back button closes it. */
final class BackClickListener implements View.OnClickListener {
    final FriendListActivity activity;

    BackClickListener(FriendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
