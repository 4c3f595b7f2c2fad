package com.cyvolio.cloud.view;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.util.PreferenceHelper;

/**
 * The privacy lock: a password field checked against the stored password ("privacy_password").
 * Once passed, the lock stays open until {@link #clear} (the app closing).
 */
public class PrivacyView extends LinearLayout {

	public interface PrivacyViewCallback {
		/** The typed password, for a view of the given mode. */
		void onResult(String password, int type);

		void onCancel();

		void onSuccess();
	}

	public interface CheckPassListener {
		void onCheckedPassed();
	}

	private static boolean passed;

	private final EditText input;
	private final int mode;
	private PrivacyViewCallback callback;

	public PrivacyView(Context context, int mode) {
		super(context);
		this.mode = mode;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		TextView title = new TextView(context);
		title.setText(mode == 2 ? "设置隐私密码" : "请输入隐私密码");
		addView(title);
		input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setCallBack(PrivacyViewCallback callback) {
		this.callback = callback;
	}

	/** Checks the typed password; true (and the callback told) when it is right. */
	public boolean check() {
		String stored = PreferenceHelper.getInstance(getContext()).getString("privacy_password", "");
		boolean ok = stored.length() > 0 && stored.equals(input.getText().toString());
		if (callback != null) {
			callback.onResult(input.getText().toString(), mode);
		}
		if (ok) {
			passed = true;
			if (callback != null) {
				callback.onSuccess();
			}
		}
		return ok;
	}

	public static boolean isPassed() {
		return passed;
	}

	/** Locks again. */
	public static void clear() {
		passed = false;
	}
}
