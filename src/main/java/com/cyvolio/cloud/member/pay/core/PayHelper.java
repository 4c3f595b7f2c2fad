package com.cyvolio.cloud.member.pay.core;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.commonview.dialog.CommonDialog;
import com.cyvolio.cloud.util.DialogHelper;

import android.content.Context;

/**
 * The outcome of the last payment made on the pay page: whether it went through (isPaySucceeded)
 * and whether its result has been handled (isPayHandled). setPayState keeps the outcome in the
 * app's settings, so it is known after the page has gone.
 */
public final class PayHelper {
	private static final String PREFS = "pay_state";
	private static final String KEY_PAID = "last_pay_succeeded";

	public static boolean isPaySucceeded;
	public static boolean isPayHandled;

	private PayHelper() {
	}

	public static void setPayState(Context context, boolean succeeded) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PAID, succeeded).apply();
	}

	/** The phone number with its middle digits hidden, or fallback when there is none. */
	public static String formatMobile(String mobile, String fallback) {
		return DialogHelper.maskPhone(mobile, fallback);
	}

	/** A dialog telling message, with one button (buttonText) that calls listener. */
	public static CommonDialog showDialog(Context context, String message, String buttonText,
			final DialogInterface.OnClickListener listener) {
		return new CommonDialog(context) {
			{
				LinearLayout root = messagePanel();
				contentView.setText(message);
				TextView button = text(16, Color.rgb(0x1e, 0x88, 0xe5));
				button.setGravity(Gravity.CENTER);
				button.setText(buttonText);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
						} else {
							dismiss();
						}
					}
				});
				root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44)));
				setContentView(root);
			}

			private DialogInterface getDialog() {
				return this;
			}
		};
	}
}
