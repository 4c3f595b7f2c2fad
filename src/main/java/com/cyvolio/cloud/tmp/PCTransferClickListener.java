/*
 * Click handler that routes the transfer screen's back button to PCTransferActivity.finishTransfer
 * and ignores clicks on any other view.
 */
package com.cyvolio.cloud.tmp;

import android.view.View;

import com.cyvolio.cloud.R;

final class PCTransferClickListener implements View.OnClickListener {
	final PCTransferActivity activity;
	PCTransferClickListener(PCTransferActivity activity) {
		this.activity=activity;
	}
	/**
	 * 捕获返回键被点击事件
	 */
	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_list_retbutton:
			activity.finishTransfer();
			break;
		default:
			break;
		}
	}
}
