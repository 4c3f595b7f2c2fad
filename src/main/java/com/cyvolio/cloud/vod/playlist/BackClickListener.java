/*
 * Finishes the owning history screen when the title bar's back view is clicked; clicks from any
 * other view id are ignored.
 */
package com.cyvolio.cloud.vod.playlist;

import android.view.View;

import com.cyvolio.cloud.R;

final class BackClickListener implements View.OnClickListener {
	final VodHistoryActivity activity;
	BackClickListener(VodHistoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.title_bar_back:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
