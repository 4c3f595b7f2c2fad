package com.cyvolio.cloud.member.pay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The panel of the pay page where the user picks how to pay (the Alipay client or WeChat); it
 * rises over the page when a plan is submitted and tells its listener when it shows or goes.
 */
public class PayTypeDialog extends LinearLayout {

	public interface Listener {
		void onShow();

		void onDismiss();
	}

	private Listener listener;

	public PayTypeDialog(Context context) {
		super(context);
	}

	public PayTypeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void show() {
		if (!isShowing()) {
			setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.onShow();
			}
		}
	}

	public void dismiss() {
		if (isShowing()) {
			setVisibility(View.GONE);
			if (listener != null) {
				listener.onDismiss();
			}
		}
	}
}
