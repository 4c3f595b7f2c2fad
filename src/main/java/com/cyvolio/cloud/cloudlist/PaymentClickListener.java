/*
 * A click on the btn_delete view starts PaymentWayActivity from the list's context with extras
 * paystyle 2 and from 3. Clicks on any other id do nothing.
 */
package com.cyvolio.cloud.cloudlist;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.pay.ui.PaymentWayActivity;

final class PaymentClickListener implements View.OnClickListener {
	final CloudVodList list;

	PaymentClickListener(CloudVodList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete: {
			Intent localIntent = new Intent();
			localIntent.putExtra("paystyle", 2);
			localIntent.setClass(list.getContext(), PaymentWayActivity.class);
			localIntent.putExtra("from", 3);
			list.getContext().startActivity(localIntent);
		}
			return;
		}
	}
}
