package com.cyvolio.cloud.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A choice panel shown over the bottom of the screen: the caller's view in a dialog without a
 * title, closed by a touch outside it or the back key.
 */
public class PopupDialogBuilder {

	private final Context context;
	private View content;

	public PopupDialogBuilder(Context context) {
		this.context = context;
	}

	public PopupDialogBuilder setContentView(View view) {
		content = view;
		return this;
	}

	/** Shows the panel and returns its dialog, so the caller can close it. */
	public Dialog show() {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
		return dialog;
	}
}
