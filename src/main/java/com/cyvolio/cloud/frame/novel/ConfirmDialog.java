/*
 * Builds its layout in code: a padded message above a row of two equal-width buttons. Each button
 * is a clickable, centred TextView carrying the id the screens look for. Nothing here handles
 * clicks or dismisses the dialog. The getters hand out the buttons so the screen can attach
 * listeners, and the visibility setters let it show just one.
 */
package com.cyvolio.cloud.frame.novel;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.dialog.BaseDialog;

/**
 * The delete confirmation of the list screens: a message, "cancel" on the left
 * (cb_xl_dlg_left_btn) and "delete" on the right (cb_xl_dlg_right_btn); the screen sets the
 * buttons' click listeners and handles them by id.
 */
public class ConfirmDialog extends BaseDialog {
	private final TextView messageView;
	private final TextView leftButton;
	private final TextView rightButton;

	public ConfirmDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// 16dp converted to pixels. For example, at density 2.0, pad is 32px and the button row is
		// 96px high (pad * 3).
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		messageView = new TextView(context);
		messageView.setPadding(pad, pad, pad, pad);
		root.addView(messageView);
		LinearLayout buttons = new LinearLayout(context);
		leftButton = button(context, R.id.cb_xl_dlg_left_btn, R.string.cancel);
		rightButton = button(context, R.id.cb_xl_dlg_right_btn, R.string.file_delete);
		// Width 0 with weight 1 for each button splits the row evenly. A GONE button's share goes
		// to the other one.
		buttons.addView(leftButton, new LinearLayout.LayoutParams(0, pad * 3, 1));
		buttons.addView(rightButton, new LinearLayout.LayoutParams(0, pad * 3, 1));
		root.addView(buttons);
		setContentView(root);
	}

	/**
	 * A plain TextView made clickable so it can serve as a button. It is given the id the screen
	 * matches on.
	 */
	private static TextView button(Context context, int id, int text) {
		TextView b = new TextView(context);
		b.setId(id);
		b.setGravity(Gravity.CENTER);
		b.setText(text);
		b.setClickable(true);
		return b;
	}

	public TextView getLeftButton() {
		return leftButton;
	}

	public TextView getRightButton() {
		return rightButton;
	}

	public void setLeftButtonVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		// The listener hears every dismissal, including one that comes from a cancel.
		setOnDismissListener(listener);
	}
}
