/*
 * Closes the detail screen on clicks of the back button or the title bar's left view, and forwards
 * clicks on the grid or list empty view to onEmptyViewClicked; other view ids are ignored.
 */
package com.cyvolio.cloud.member.login.ui;

import android.view.View;

import com.cyvolio.cloud.R;

final class UserCenterClickListener implements View.OnClickListener {
	final UserCenterDetailActivity activity;

	UserCenterClickListener(UserCenterDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
			case R.id.titlebar_left:this.activity.finish();break;
			case R.id.user_center_detail_grid_empty:
			case R.id.user_center_detail_list_empty:UserCenterDetailActivity.onEmptyViewClicked(this.activity);break;
			default:break;
		}
	}
}
