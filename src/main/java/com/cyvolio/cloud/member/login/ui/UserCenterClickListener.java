package com.cyvolio.cloud.member.login.ui;

import android.view.View;

import com.cyvolio.cloud.R;

final class UserCenterClickListener implements View.OnClickListener {
	final UserCenterDetailActivity activity;

	UserCenterClickListener(UserCenterDetailActivity theactivity) {
		this.activity = theactivity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
			case 2131427574:this.activity.finish();break;
			case 2131429025:
			case 2131429027:UserCenterDetailActivity.onEmptyViewClicked(this.activity);break;
			default:break;
		}
	}
}
