/*
 * Click listener for the recommend screen's back view; it holds the activity that it closes.
 */
package com.cyvolio.cloud.plugins;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	
	final RelatedRecommendActivity activity;

	BackClickListener(RelatedRecommendActivity activity)
	{
		this.activity = activity;
	}
	/*
	 * 点击返回按钮响应，关闭当前activity
	 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
