/*
 * Handles title-bar clicks on the BT sub-task screen; only the back button is acted on, and it
 * closes the activity.
 */
package com.cyvolio.cloud.cloudlist;

import android.view.View;

import com.cyvolio.cloud.R;

final class BtFileClickListener implements View.OnClickListener {
	final CloudListBTFileActivity activity;
	BtFileClickListener(CloudListBTFileActivity activity) {
		this.activity = activity;
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			this.activity.finish();
			break;
		}
	}
}
