package com.cyvolio.cloud.task;

import android.view.KeyEvent;
import android.view.View;

final class TaskDetailBackMenuKeyListener implements View.OnKeyListener {
	private final TaskDetailActivity activity;

	TaskDetailBackMenuKeyListener(TaskDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Back closes the bottom menu on release (ACTION_UP), while the menu key closes it on
		// press (ACTION_DOWN).
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			this.activity.dismissBottomMenu();
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			this.activity.dismissBottomMenu();
			return true;
		}
		return false;
	}
}
