/*
 * Click handler for the body of a resource row. If the activity's group id is not in AdManager, it
 * only shows the group confirmation dialog. Otherwise it opens the detail URL built from the item,
 * under a fixed title, and reports the click with the group id, group name, resource id and title.
 * No tab parameter is added.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;

import com.cyvolio.cloud.model.protocol.group3.AdManager;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.web.WebLauncher;

final class ItemDetailClickListener implements View.OnClickListener {
    ItemDetailClickListener(ResourceGroupAdapter adapter, ResourceInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        if (!AdManager.getInstance().containsAd(adapter.activity.groupId)) {
            ResourceGroupActivity.showGroupConfirmDialog(this.adapter.activity);
        } else {
            WebLauncher.getInstance();
            WebLauncher.openUrl(this.adapter.activity,
                            GroupUtils.buildDetailUrl(this.item), "资源详情");
            StatReporter2.reportResourceClick("resource_group", this.adapter.activity.groupId, this.item.groupName, this.item.resourceId, this.item.resourceTitle);
        }
    }

    final ResourceInfo item;

    final ResourceGroupAdapter adapter;
}
