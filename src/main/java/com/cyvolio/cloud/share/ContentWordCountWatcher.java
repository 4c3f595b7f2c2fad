/*
 * Text watcher on the activity's content field. After each edit it shows how many of 140
 * characters are left and copies the text into the controller's shareText.
 */
package com.cyvolio.cloud.share;

import android.text.Editable;
import android.text.TextWatcher;

//监听输入内容，更新剩余字数和分享文字
final class ContentWordCountWatcher implements android.text.TextWatcher{
    final WeiboShareActivity activity;
		

		ContentWordCountWatcher(WeiboShareActivity activity2) {
			activity = activity2;
		}

		//文本改变后刷新剩余字数
		@Override
		public final void afterTextChanged(Editable editable) {
			// Counts UTF-16 chars, and the count goes negative past the limit: for example, 150
			// chars shows -10.
			activity.countView.setText(String.valueOf(140- activity.contentEdit.getText().toString().length()));
			String retStr = activity.contentEdit.getText().toString();
			// 更新撰写微博  
			if (activity.controller != null) {
				// While controller is null the typed text is not stored anywhere.
				activity.controller.shareText = retStr;
			}
		}

		
		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {}
	}
