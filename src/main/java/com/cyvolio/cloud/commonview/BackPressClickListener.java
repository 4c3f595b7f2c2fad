/*
 * Click listener that forwards a click to the activity's onBackPressed.
 */
package com.cyvolio.cloud.commonview;

import android.app.Activity;
import android.view.View;

final class BackPressClickListener implements View.OnClickListener {
	
	final ListItemViews holder;
	final Activity activity;
	
	BackPressClickListener(ListItemViews holder, Activity activity) {
		this.holder = holder;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// An IllegalStateException from onBackPressed is printed and swallowed, so the click
		// cannot crash the app.
		try {
			activity.onBackPressed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
