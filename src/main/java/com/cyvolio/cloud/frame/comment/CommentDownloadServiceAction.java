/*
 * Keeps the activity and its intent until the download service reports it is ready. It then passes
 * that intent to the activity's loadResource, so the resource loads only once the service exists.
 */
package com.cyvolio.cloud.frame.comment;

import android.content.Intent;

import com.cyvolio.cloud.service.DownloadListener;
import com.cyvolio.cloud.service.DownloadService;

final class CommentDownloadServiceAction implements DownloadListener {
	final CommentActivity activity;
	final Intent intent;

	CommentDownloadServiceAction(CommentActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public final void onServiceReady(DownloadService service) {
		activity.loadResource(intent);
	}
}
