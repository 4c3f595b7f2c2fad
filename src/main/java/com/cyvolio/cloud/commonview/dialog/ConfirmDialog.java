/*
 * Lays out a message panel with a row of two buttons under it: the left one reports
 * BUTTON_POSITIVE to the confirm listener, the right one BUTTON_NEGATIVE to the cancel listener,
 * and either one then closes the dialog. Many setters are aliases that route to setTitleText,
 * setContentText, setConfirmText, setCancelText or the two listener setters, so behaviour changes
 * belong in those.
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
 * Asks the user to confirm: an optional title and icon, a message, and two buttons. The left
 * button confirms, the right one cancels; each tells its listener, then the dialog closes.
 */
public class ConfirmDialog extends BaseDialog {

	private final TextView leftButton;
	private final TextView rightButton;
	private DialogInterface.OnClickListener confirmListener;
	private DialogInterface.OnClickListener cancelListener;

	public ConfirmDialog(Context context) {
		super(context);
		LinearLayout root = messagePanel();

		LinearLayout buttons = new LinearLayout(context);
		leftButton = button(context.getString(R.string.ok));
		rightButton = button(context.getString(R.string.cancel));
		// Width 0 with weight 1 for both splits the row equally; when setButtonText hides the
		// right button, the left one takes the whole row, since a gone view gets no share.
		buttons.addView(leftButton, new LinearLayout.LayoutParams(0, dp(44), 1));
		buttons.addView(rightButton, new LinearLayout.LayoutParams(0, dp(44), 1));
		// The button row must stay the last child of root, because CheckBoxConfirmDialog takes
		// root as the first child of the content view and inserts its check box at childCount - 1,
		// just above this row.
		root.addView(buttons);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(confirmListener, DialogInterface.BUTTON_POSITIVE);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(cancelListener, DialogInterface.BUTTON_NEGATIVE);
			}
		});
		setContentView(root);
	}

	private TextView button(String label) {
		TextView b = text(16, Color.rgb(0x1e, 0x88, 0xe5));
		b.setGravity(Gravity.CENTER);
		b.setText(label);
		b.setClickable(true);
		return b;
	}

	/**
	 * The listener runs first, while the dialog still shows, so it can read the dialog's state;
	 * with no listener the click only closes. The isShowing check skips dismiss when the listener
	 * has already closed the dialog.
	 */
	private void click(DialogInterface.OnClickListener listener, int which) {
		if (listener != null) {
			listener.onClick(this, which);
		}
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * Always makes the title visible, even for an empty text.
	 */
	public void setTitleText(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Null becomes an empty string, so the title row is shown but blank rather than hidden.
		setTitleText(title == null ? "" : title.toString());
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
	}

	public void setContentText(String text) {
		contentView.setText(text);
	}

	public void setMessage(String text) {
		setContentText(text);
	}

	public void setContent(String text) {
		setContentText(text);
	}

	public CharSequence getContentText() {
		return contentView.getText();
	}

	/**
	 * Sets only the left and right padding, both to the same value, and keeps the top and bottom
	 * padding the view already has.
	 */
	public void setContentPadding(int padding) {
		contentView.setPadding(padding, contentView.getPaddingTop(), padding, contentView.getPaddingBottom());
	}

	public void alignContentLeft() {
		contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public void setConfirmText(String text) {
		leftButton.setText(text);
	}

	public void setLeftButtonText(String text) {
		setConfirmText(text);
	}

	public void setLeftBtnText(String text) {
		setConfirmText(text);
	}

	public void setConfirmButtonText(String text) {
		setConfirmText(text);
	}

	/** A dialog with one button: the cancel button goes. */
	public void setButtonText(String text) {
		setConfirmText(text);
		rightButton.setVisibility(View.GONE);
	}

	public void setCancelText(String text) {
		rightButton.setText(text);
	}

	public void setRightButtonText(String text) {
		setCancelText(text);
	}

	public void setRightBtnText(String text) {
		setCancelText(text);
	}

	public void setCancelButtonText(String text) {
		setCancelText(text);
	}

	public void setConfirmListener(DialogInterface.OnClickListener listener) {
		confirmListener = listener;
	}

	public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
		setConfirmListener(listener);
	}

	public void setLeftButtonListener(DialogInterface.OnClickListener listener) {
		setConfirmListener(listener);
	}

	public void setLeftBtnListener(DialogInterface.OnClickListener listener) {
		setConfirmListener(listener);
	}

	public void setCancelListener(DialogInterface.OnClickListener listener) {
		cancelListener = listener;
	}

	public void setRightButtonListener(DialogInterface.OnClickListener listener) {
		setCancelListener(listener);
	}

	public void setRightBtnListener(DialogInterface.OnClickListener listener) {
		setCancelListener(listener);
	}
}
