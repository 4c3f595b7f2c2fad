package com.cyvolio.cloud.commonview.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.cyvolio.cloud.R;

/**
 * A confirm dialog with an optional check box under its message (e.g. "also delete the file").
 * The setup calls put the standard title and button labels in place.
 */
public class CheckBoxConfirmDialog extends ConfirmDialog {
	private final CheckBox checkBox;

	public CheckBoxConfirmDialog(Context context) {
		super(context);
		checkBox = new CheckBox(context);
		checkBox.setVisibility(View.GONE);
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		ViewGroup root = (ViewGroup) content.getChildAt(0);
		// above the row of buttons
		root.addView(checkBox, root.getChildCount() - 1);
	}

	/** The standard title, message area and buttons. */
	public void init() {
		setupTitle();
		setupContent();
		setupButtons();
	}

	public void setupTitle() {
		setTitleText(getContext().getString(R.string.confirm_title));
	}

	public void setupContent() {
		alignContentLeft();
	}

	public void setupButtons() {
		setCancelText(getContext().getString(R.string.task_cancel));
	}

	public void showCheckBox() {
		checkBox.setVisibility(View.VISIBLE);
	}

	public void setCheckBoxText(String text) {
		checkBox.setText(text);
	}

	public void selectCheckBox() {
		checkBox.setChecked(true);
	}

	public boolean isChecked() {
		return checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
	}
}
