package com.cyvolio.cloud.search;

import android.view.View;

import com.cyvolio.cloud.device.DeviceInfo;

/** "Cancel" (shown while the box is empty or a result shows) leaves the search page. */
final class CancelButtonClickListener implements View.OnClickListener {
	final BigSearchIndexActivity activity;

	CancelButtonClickListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DeviceInfo.hideSoftInput(activity, activity.mTitleBar.searchEdit);
		activity.finish();
	}
}
