package com.cyvolio.cloud.task;

import android.view.KeyEvent;
import android.view.View;

final class TaskDetailBackKeyListener implements View.OnKeyListener {
	private final TaskDetailActivity activity;

	TaskDetailBackKeyListener(TaskDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Consumes only the release of the back key (ACTION_UP) and closes the popup menu;
		// other keys pass through.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			this.activity.dismissMoreMenu();
			return true;
		}
		return false;
	}
}
