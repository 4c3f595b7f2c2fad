/*
 * Opens one resource's detail page in the in-app web view with the comment tab selected, using the
 * adapter's context and a fixed page title.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.view.View;

import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;
import com.cyvolio.cloud.web.WebLauncher;

final class CommentClickListener implements View.OnClickListener {
	final ResourceDynGroupAdapter adapter;
	final ResourceInfo resource;

	CommentClickListener(ResourceDynGroupAdapter adapter,
			ResourceInfo resource) {
		this.adapter = adapter;
		this.resource = resource;
	}

	@Override
	public final void onClick(View view) {
		WebLauncher.prepare();
		// The tab parameter is joined with '&', so it assumes buildDetailUrl returns a URL that
		// already carries a query string.
		WebLauncher.open(adapter.context, GroupUtils.buildDetailUrl(resource) + "&tab=comment",
				"资源详情");
	}
}
