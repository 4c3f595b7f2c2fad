/*
 * Like-button handler for a resource row. It sends the request and shows the new count at once,
 * without waiting for a reply.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;

import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

final class PraiseClickListener implements View.OnClickListener {
    PraiseClickListener(ResourceGroupAdapter adapter, ResourceInfo item,
                    ItemViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Two guards block a repeated like: the resource id is already in pendingIds, or isGood is
        // 1.
        if (this.adapter.activity.pendingIds.contains(this.item.resourceId)) {
            return;
        }

        if (this.item.stats.isGood == 1) {
            return;
        }

        // After the request, goodNum is raised locally and shown, so 4 becomes 5 before any reply.
        // The id then goes into pendingIds, which makes getView draw the icon as selected, and
        // likeIcon is kept as the activity's markView.
        ResourceGroupActivity.requestMarkGood(this.adapter.activity, this.item.resourceId);
        ++this.item.stats.goodNum;
        this.holder.likeCount.setText(this.item.stats.goodNum + "");
        this.adapter.activity.pendingIds.add(this.item.resourceId);
        this.adapter.activity.markView = this.holder.likeIcon;
    }

    final ResourceGroupAdapter adapter;

    final ResourceInfo item;

    final ItemViewHolder holder;
}
