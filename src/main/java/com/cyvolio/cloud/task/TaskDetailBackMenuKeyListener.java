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
		// Back closes the bottom menu on release (ACTION_UP), while the menu key (82) closes it on
		// press (ACTION_DOWN).
		if ((keyCode == 4) && (event.getAction() == 1)) {
			this.activity.dismissBottomMenu();
			return true;
		}
		if ((keyCode == 82) && (event.getAction() == 0)) {
			this.activity.dismissBottomMenu();
			return true;
		}
		return false;
	}
}
