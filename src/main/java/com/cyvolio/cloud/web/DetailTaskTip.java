package com.cyvolio.cloud.web;

import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * The detail page's task tip bar: "creating the task" while the page makes one (refresh), its
 * failure (show), gone (hide), or the name of the task just added.
 */
final class DetailTaskTip {
	private final TextView view;

	DetailTaskTip(TextView view) {
		this.view = view;
	}

	void refresh() {
		view.setText(R.string.detail_task_creating);
		view.setVisibility(View.VISIBLE);
	}

	void show() {
		view.setText(R.string.web_task_error);
		view.setVisibility(View.VISIBLE);
	}

	void hide() {
		view.setVisibility(View.GONE);
	}

	void showTaskAdded(String fileName, int taskId) {
		view.setText(view.getContext().getString(R.string.web_task_created, fileName));
		view.setVisibility(View.VISIBLE);
	}

	String text() {
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}
}
