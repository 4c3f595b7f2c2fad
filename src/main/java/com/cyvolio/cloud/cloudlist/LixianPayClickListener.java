/*
 * Opens the payment-method screen when the lixian pay tip is tapped, passing paystyle 2 and from 3
 * as extras and starting it from the list's context; other views are ignored.
 */
package com.cyvolio.cloud.cloudlist;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.pay.ui.PaymentWayActivity;

final class LixianPayClickListener implements View.OnClickListener {
	final CloudLixianList activity;

	LixianPayClickListener(CloudLixianList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_lixian_pay_tip_view:
			Intent intent = new Intent();
			intent.putExtra("paystyle", 2);
			intent.setClass(this.activity.getContext(), PaymentWayActivity.class);
			intent.putExtra("from", 3);
			this.activity.getContext().startActivity(intent);			
			break;
		}
	}
}
