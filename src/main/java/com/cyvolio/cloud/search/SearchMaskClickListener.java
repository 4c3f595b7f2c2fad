package com.cyvolio.cloud.search;

import android.view.View;

import com.cyvolio.cloud.device.DeviceInfo;

/** A tap on the mask over the tabs closes the suggestion layer and the keyboard. */
final class SearchMaskClickListener implements View.OnClickListener {
	final BigSearchIndexActivity activity;

	SearchMaskClickListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DeviceInfo.hideSoftInput(activity, activity.mTitleBar.searchEdit);
		activity.mSearchMask.setVisibility(View.GONE);
		activity.applyState(BigSearchIndexActivity.State.CANCEL_MASK);
	}
}
