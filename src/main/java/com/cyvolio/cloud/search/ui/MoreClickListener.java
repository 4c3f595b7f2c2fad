package com.cyvolio.cloud.search.ui;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.search.HotDownloadUrlsActivity;

/** "More" of the records page's site list opens the whole hot download sites list. */
final class MoreClickListener implements View.OnClickListener {
	final HotDownloadUrlViewFitMyRecord view;

	MoreClickListener(HotDownloadUrlViewFitMyRecord view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.context.startActivity(new Intent(view.context, HotDownloadUrlsActivity.class));
	}
}
