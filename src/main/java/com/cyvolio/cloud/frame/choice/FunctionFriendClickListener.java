/*
 * Switches the main tabs to the friend tab when the clicked view carries the Integer tag 3. Other
 * tags do nothing.
 */
package com.cyvolio.cloud.frame.choice;

import android.app.Activity;
import android.view.View;

import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class FunctionFriendClickListener implements View.OnClickListener {
	final ChoiceFunctionRenderer renderer;
	final Activity activity;
	
	FunctionFriendClickListener (ChoiceFunctionRenderer renderer, Activity activity) {
		this.renderer = renderer;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v.getTag() instanceof Integer) {
			int item = (Integer) v.getTag();
			// The activity must be a MainTabActivity here, or the cast throws.
			if (3 == item) {
				((MainTabActivity) activity).switchTab("friend");
				StatReporter2.reportSession("12806");
			}
		}
	}
}
