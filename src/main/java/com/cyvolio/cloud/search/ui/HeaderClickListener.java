package com.cyvolio.cloud.search.ui;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.search.HotDownloadUrlsActivity;

/** The site list's header opens the whole hot download sites list. */
final class HeaderClickListener implements View.OnClickListener {
	final HotDownloadUrlView view;

	HeaderClickListener(HotDownloadUrlView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.context.startActivity(new Intent(view.context, HotDownloadUrlsActivity.class));
	}
}
