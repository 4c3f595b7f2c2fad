package com.cyvolio.cloud.commonview.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/** The base of the app's dialogs: no system title, a plain light panel. */
public class BaseDialog extends android.app.Dialog {
	/** The message panel's parts, made by {@link #messagePanel()}. */
	protected ImageView iconView;
	protected TextView titleView;
	protected TextView contentView;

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

	/**
	 * The panel the message dialogs share: a head with an icon and a title (both hidden until set)
	 * over the centred message. The dialog adds its buttons below.
	 */
	protected LinearLayout messagePanel() {
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp(16), dp(16), dp(16), dp(8));

		LinearLayout head = new LinearLayout(context);
		head.setGravity(Gravity.CENTER_VERTICAL);
		iconView = new ImageView(context);
		iconView.setVisibility(View.GONE);
		head.addView(iconView);
		titleView = text(18, Color.BLACK);
		titleView.setVisibility(View.GONE);
		head.addView(titleView);
		root.addView(head);

		contentView = text(16, Color.DKGRAY);
		contentView.setGravity(Gravity.CENTER);
		contentView.setPadding(0, dp(12), 0, dp(12));
		root.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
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
