/*
 * Join button handler for a group row. It stores the holder and group as the fragment's pending
 * pair. If the user is not logged in, it shows the confirmation dialog. Otherwise it sends action
 * 1 for the group and disables the fragment's toggles when sendGroupAction returns true.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.group3.GroupInfo;

final class JoinClickListener implements View.OnClickListener {
    JoinClickListener(GroupListFragment fragment, GroupViewHolder holder, GroupInfo group) {
        this.fragment = fragment;
        this.holder = holder;
        this.group = group;
    }

    @Override
    public final void onClick(View v) {
        // The pending pair is set before the login check, so it is also set when only the dialog
        // appears.
        this.fragment.pendingHolder = this.holder;
        this.fragment.pendingGroup = this.group;
        if (!LoginManager.getInstance().isLoggedIn()) {
            GroupListFragment.showConfirmDialog(this.fragment);
        } else {
            LoginManager.getInstance().getUserId();
            if (this.fragment.sendGroupAction(this.group.groupId, 1,
                            this.holder)) {
                this.fragment.setTogglesEnabled(false);
            }
        }
    }

    final GroupInfo group;

    final GroupViewHolder holder;

    final GroupListFragment fragment;
}
