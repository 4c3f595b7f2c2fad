/*
 * Asks the user page to redraw when the account's cloud space is reported.
 */
package com.cyvolio.cloud.frame.user;

import com.cyvolio.cloud.member.login.CapacityListener;

/** The account's cloud space changed: the page is redrawn. */
final class UserCapacityListener implements CapacityListener {
    final UserFragment fragment;

    UserCapacityListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCapacityChanged(int result, long total, long used) {
        // A non-zero result leaves the page as it is.
        if (result == 0) {
            fragment.sendRefreshMessage();
        }
    }
}
