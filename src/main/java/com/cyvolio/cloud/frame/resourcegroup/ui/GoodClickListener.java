/*
 * Handles a like tap on a resource card. It sends a 'good' mark request through the adapter's
 * handler, then updates the count, the icon and the adapter's shared likedIds without waiting for
 * a reply, and reports a resource_good event.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.view.View;

import com.cyvolio.cloud.model.protocol.group.MarkCommentRequest;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class GoodClickListener implements View.OnClickListener {
	final ResourceDynGroupAdapter adapter;
	final ResourceInfo resource;
	final ViewHolder viewHolder;

	GoodClickListener(ResourceDynGroupAdapter adapter, ResourceInfo resource,
			ViewHolder viewHolder) {
		this.adapter = adapter;
		this.resource = resource;
		this.viewHolder = viewHolder;
	}

	@Override
	public final void onClick(View view) {
		// A tap does nothing if the server already flags the resource as liked (isGood == 1) or it
		// was liked earlier through this adapter. stats is non-null here because the adapter only
		// attaches this listener when stats is present.
		if (!adapter.likedIds.contains(resource.resourceId) && resource.stats.isGood != 1) {
			new MarkCommentRequest(adapter.handler, null).markComment(
					resource.resourceId, "group", "good");
			// This is an optimistic update: for example, a goodNum of 4 becomes 5 and is shown at
			// once.
			resource.stats.goodNum++;
			viewHolder.likeCount.setText(resource.stats.goodNum + "");
			// Recording the id lets getView show the liked state again when this row is recycled
			// and rebound.
			adapter.likedIds.add(resource.resourceId);
			viewHolder.likeIcon.setSelected(true);
			// BEHAVIOR STATISTICS
			StatReporter2.reportResourceEvent("resource_good",
					String.valueOf(resource.resourceId), resource.category, resource.groupName,
					resource.resourceTitle);
		}
	}
}
