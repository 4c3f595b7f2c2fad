/*
 * Send-button handler that calls DeviceInfo.hideSoftInput with the activity and its countView,
 * then asks the activity to send the share.
 */
package com.cyvolio.cloud.share;

import android.view.View;

import com.cyvolio.cloud.device.DeviceInfo;

final class ShareClickListener implements android.view.View.OnClickListener {

	final WeiboShareActivity activity;

	ShareClickListener(WeiboShareActivity activity2) {
		activity = activity2;
	}

	

	@Override
	public final void onClick(View v) {
		DeviceInfo.hideSoftInput(activity, activity.countView);
		
		activity.send();
		
	}
}
