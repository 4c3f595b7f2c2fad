/*
 * Opens the resource group page for the row's group from the fragment's activity, then reports the
 * click with source "group_list" plus the group's id and name, passing empty strings for the other
 * two fields.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;

import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class GroupItemClickListener implements View.OnClickListener {
    GroupItemClickListener(GroupListFragment fragment, GroupInfo group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        ResourceGroupActivity.startWithGroupInfo(this.fragment.mActivity, this.group);
        StatReporter2.reportGroupClick("group_list", "", this.group.groupId, this.group.groupName, "");
    }

    final GroupInfo group;

    final GroupListFragment fragment;
}
