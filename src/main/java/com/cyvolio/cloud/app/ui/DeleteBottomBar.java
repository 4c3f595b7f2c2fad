package com.cyvolio.cloud.app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * The top bar of a list's multi-select mode: "cancel" (left), how many are picked, "select all" /
 * "select none" (right). Found in the screen's layout (edit_title_bar).
 */
public class DeleteBottomBar {
	public final View barView;
	public final TextView leftButton;
	public final TextView rightButton;
	public final TextView selectCountText;

	public DeleteBottomBar(Activity activity) {
		barView = activity.findViewById(R.id.edit_title_bar);
		leftButton = (TextView) activity.findViewById(R.id.editbar_left);
		rightButton = (TextView) activity.findViewById(R.id.editbar_right);
		selectCountText = (TextView) activity.findViewById(R.id.editbar_count);
	}

	/** The right button offers to pick all (true) or to drop all (false). */
	public void updateSelectAllButton(boolean selectAll) {
		rightButton.setText(selectAll ? R.string.edit_select_all : R.string.edit_select_none);
	}
}
