package com.cyvolio.cloud.commonview.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/** The base of the app's dialogs: no system title, a plain light panel. */
public class BaseDialog extends android.app.Dialog {

	public BaseDialog(Context context) {
		this(context, R.style.plugin_common_xl_dialog);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		}
	}

	/** A text view in the dialogs' plain style. */
	protected TextView text(int sizeSp, int color) {
		TextView view = new TextView(getContext());
		view.setTextSize(sizeSp);
		view.setTextColor(color);
		return view;
	}

	protected int dp(float dip) {
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
