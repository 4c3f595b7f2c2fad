package com.cyvolio.cloud.filemanager.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A busy dialog of the folder screens: a spinner and a line of text. */
public class PathDialog extends Dialog {
	private final TextView message;

	public PathDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(new ProgressBar(context));
		message = new TextView(context);
		root.addView(message);
		setContentView(root);
	}

	public void setMessage(CharSequence text) {
		message.setText(text);
	}
}
