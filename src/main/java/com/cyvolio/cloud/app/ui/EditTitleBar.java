package com.cyvolio.cloud.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * The title bar a list shows in edit mode: a cancel button on the left, the count of chosen rows
 * as title, a select-all button on the right (layout ids edit_titlebar, editbar_left,
 * editbar_title, editbar_right).
 */
public final class EditTitleBar {
	public final View container;
	public final View cancelButton;
	public final TextView titleView;
	public final ImageView selectAllButton;

	public EditTitleBar(View root) {
		container = root.findViewById(R.id.edit_titlebar);
		cancelButton = root.findViewById(R.id.editbar_left);
		titleView = (TextView) root.findViewById(R.id.editbar_title);
		selectAllButton = (ImageView) root.findViewById(R.id.editbar_right);
	}

	public EditTitleBar(Activity activity) {
		this(activity.getWindow().getDecorView());
	}
}
