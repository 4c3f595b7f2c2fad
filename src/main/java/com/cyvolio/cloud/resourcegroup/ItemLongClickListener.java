/*
 * Long-press handler on a resource row. It shows the delete dialog for the item when AdManager
 * reports hasPlayingAd for the group, or when the logged-in user id equals the group's host id.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.group3.AdManager;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

final class ItemLongClickListener implements View.OnLongClickListener {
    ItemLongClickListener(ResourceGroupAdapter adapter, ResourceInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (AdManager.getInstance().hasPlayingAd(this.adapter.activity.groupId)
         || LoginManager.getInstance().getUserId() == this.adapter.activity.groupInfo.groupHostId) {
            ResourceGroupActivity.showDeleteDialog(this.adapter.activity, this.item);
        }
        
        // Returns true in every case, so the long press is consumed even when no dialog is shown,
        // and no ordinary click follows it.
        return true;
    }

    final ResourceInfo item;

    final ResourceGroupAdapter adapter;
}
