/*
 * Opens a resource's detail page in the in-app web view, then reports a resource_click event with
 * the resource's id, category, group name and title.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.view.View;

import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.web.WebLauncher;

final class DetailClickListener implements View.OnClickListener {
	final ResourceDynGroupAdapter adapter;
	final ResourceInfo resource;

	DetailClickListener(ResourceDynGroupAdapter adapter,
			ResourceInfo resource) {
		this.adapter = adapter;
		this.resource = resource;
	}

	@Override
	public final void onClick(View view) {
		WebLauncher.prepare();
		// The event is sent after the page is opened, and again on every tap, because nothing here
		// remembers earlier clicks.
		WebLauncher.open(adapter.context, GroupUtils.buildDetailUrl(resource), "资源详情");
		// BEHAVIOR STATISTICS
		StatReporter2.reportResourceEvent("resource_click",
				String.valueOf(resource.resourceId), resource.category, resource.groupName, resource.resourceTitle);
	}
}
