/*
 * Click handler for the close control: it sends an action statistic through ShareStatistics, then
 * finishes the owning WeiboShareActivity.
 */
package com.cyvolio.cloud.share;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {

	final WeiboShareActivity activity;

	CloseClickListener(WeiboShareActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(View v) {
		ShareStatistics.getInstance(activity).sendActionStatistics();
		activity.finish();
		
	}
}
