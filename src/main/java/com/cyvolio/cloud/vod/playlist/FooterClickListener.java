/*
 * Clicking the list footer shows the loading dialog and requests the next history page;
 * loadHistory drops clicks while a page is loading.
 */
package com.cyvolio.cloud.vod.playlist;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {
	final VodHistoryActivity activity;
	FooterClickListener(VodHistoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		if (activity.loader instanceof HistoryLoader) {
			activity.showLoadingDialog();
			activity.loadHistory();
		}
	}
}
