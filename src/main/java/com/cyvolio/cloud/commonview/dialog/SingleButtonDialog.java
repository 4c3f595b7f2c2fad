/*
 * Lays out a message panel with one full-width button under it; a click calls the listener with
 * BUTTON_POSITIVE, if one is set, and then dismisses the dialog if it is still showing.
 */
package com.cyvolio.cloud.commonview.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * A dialog with one button: an optional icon and title, a message, and the button that closes it
 * after telling its listener.
 */
public class SingleButtonDialog extends BaseDialog {
	private final TextView button;
	private DialogInterface.OnClickListener listener;

	public SingleButtonDialog(Context context) {
		super(context);
		LinearLayout root = messagePanel();

		button = text(16, Color.rgb(0x1e, 0x88, 0xe5));
		button.setGravity(Gravity.CENTER);
		button.setText(context.getString(R.string.ok));
		button.setClickable(true);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dismiss, so it sees the dialog still open; with
				// none set the click only closes it.
				if (listener != null) {
					listener.onClick(SingleButtonDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
				if (isShowing()) {
					dismiss();
				}
			}
		});
		root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44)));
		setContentView(root);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
		// Null hides the title row, while an empty string leaves it shown but blank;
		// ConfirmDialog.setTitleText shows it in both cases.
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		// A null drawable both clears and hides the icon; setHintIcon goes through here too.
		iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
	}

	public void setHintIcon(Drawable icon) {
		setIcon(icon);
	}

	public void setContentText(String text) {
		contentView.setText(text);
	}

	public void setContent(String text) {
		setContentText(text);
	}

	public CharSequence getContentText() {
		return contentView.getText();
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	public void setConfirmText(String text) {
		setButtonText(text);
	}

	public void setButtonListener(DialogInterface.OnClickListener l) {
		listener = l;
	}

	public void setConfirmListener(DialogInterface.OnClickListener l) {
		setButtonListener(l);
	}
}
