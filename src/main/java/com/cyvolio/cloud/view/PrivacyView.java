package com.cyvolio.cloud.view;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.util.PreferenceHelper;

/**
 * The privacy lock: a password field checked against the stored password ("privacy_password") when
 * the user confirms; cancel gives up. Once passed, the lock stays open until {@link #clear} (the app
 * closing).
 */
public class PrivacyView extends LinearLayout {

	public interface PrivacyViewCallback {
		/** The right password was typed, in a view of the given mode. */
		void onResult(String password, int type);

		void onCancel();

		void onSuccess();
	}

	public interface CheckPassListener {
		void onCheckedPassed();
	}

	private static boolean passed;

	private final EditText input;
	private final TextView error;
	private final int mode;
	private PrivacyViewCallback callback;

	public PrivacyView(Context context, int mode) {
		super(context);
		this.mode = mode;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		TextView title = new TextView(context);
		title.setText("请输入隐私密码");
		addView(title);
		input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		error = new TextView(context);
		error.setText("密码错误，请重新输入");
		error.setVisibility(GONE);
		addView(error);
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onCancel();
				}
			}
		});
		buttons.addView(cancel);
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				check();
			}
		});
		buttons.addView(confirm);
		addView(buttons);
	}

	public void setCallBack(PrivacyViewCallback callback) {
		this.callback = callback;
	}

	/**
	 * Checks the typed password; when right the lock opens and the callback is told, else it asks again.
	 * With no privacy password kept (the user info switch sets none) an empty field is right.
	 */
	public boolean check() {
		String stored = PreferenceHelper.getInstance(getContext()).getString("privacy_password", "");
		String typed = input.getText().toString();
		boolean ok = stored.equals(typed);
		error.setVisibility(ok ? GONE : VISIBLE);
		if (!ok) {
			input.setText("");
			return false;
		}
		passed = true;
		if (callback != null) {
			callback.onResult(typed, mode);
		}
		return true;
	}

	public static boolean isPassed() {
		return passed;
	}

	/** Locks again. */
	public static void clear() {
		passed = false;
	}
}
