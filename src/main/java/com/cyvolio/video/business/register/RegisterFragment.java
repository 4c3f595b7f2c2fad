/*
 * Reads an account, a password and, for phones, an SMS code from three fields, checks them on the
 * device, and hands them to RegisterManager. The CheckValidPo in the listener decides which toast
 * shows. The account type is set only by whether the text contains '@'. The service receives the
 * MD5 digest of the password. On success the screen signs in with the plain password and closes.
 */
package com.cyvolio.video.business.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvolio.cloud.R;
import com.cyvolio.common.encrypt.MD5;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.register.data.CheckValidPo;
import com.cyvolio.video.business.register.data.RegisterManager;
import com.cyvolio.video.framework.BaseFragment;

/**
 * Registers an account: a mail address (type 1) or a phone number (type 2, with the code the
 * SMS brings). The account service answers result 0 when the account is made; the new account
 * is then signed in.
 */
public class RegisterFragment extends BaseFragment {

	public static final int TYPE_MAIL = 1;
	public static final int TYPE_PHONE = 2;

	private EditText accountEt;
	private EditText pswEt;
	private EditText codeEt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateView(inflater, container, savedInstanceState, R.layout.register_fragment);
	}

	@Override
	public void initViewProperty() {
		setTitle(R.string.register_title);
		accountEt = (EditText) getRootView().findViewById(R.id.register_fragment_et_account);
		pswEt = (EditText) getRootView().findViewById(R.id.register_fragment_et_psw);
		codeEt = (EditText) getRootView().findViewById(R.id.register_fragment_et_code);
		getRootView().findViewById(R.id.register_fragment_btn_sms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSms();
			}
		});
		getRootView().findViewById(R.id.register_fragment_btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	@Override
	public void initData() {
	}

	/**
	 * Any text containing '@' counts as mail and anything else as phone, so "a@b" gives 1 and
	 * "12345" gives 2; the form is not checked further.
	 */
	private static int accountType(String account) {
		return account.contains("@") ? TYPE_MAIL : TYPE_PHONE;
	}

	private void sendSms() {
		String phone = accountEt.getText().toString().trim();
		// An SMS only fits a phone account, so an empty field or one holding '@' stops here with a
		// hint.
		if (TextUtils.isEmpty(phone) || accountType(phone) != TYPE_PHONE) {
			showToast(R.string.register_enter_phone);
			return;
		}
		RegisterManager.getInstance().sendSms(createDataTask(null), new RegisterManager.RegisterListener() {
			@Override
			public void onCheckResult(CheckValidPo result) {
				// A null result is reported as a failure, the same as a nonzero result code.
				showToast(result != null && result.result == 0 ? R.string.register_sms_sent
						: R.string.register_failed);
			}
		}, phone);
	}

	private void register() {
		final String account = accountEt.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces count toward its length and
		// its digest.
		final String password = pswEt.getText().toString();
		String code = codeEt.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showToast(R.string.login_notice_please_enter_account);
			return;
		}
		// At least six characters are needed: "abc12" (5) is refused and "abc123" passes.
		if (password.length() < 6) {
			showToast(R.string.register_password_short);
			return;
		}
		int type = accountType(account);
		// Only phone accounts need the code; for mail the code field is ignored and null is sent
		// in its place.
		if (type == TYPE_PHONE && TextUtils.isEmpty(code)) {
			showToast(R.string.register_enter_code);
			return;
		}
		showProgressDialog(getString(R.string.register_running));
		RegisterManager.getInstance().register(createDataTask(null), new RegisterManager.RegisterListener() {
			@Override
			public void onCheckResult(CheckValidPo result) {
				// The dialog is closed before either branch, so it does not remain after any
				// answer.
				dismissProgressDialog();
				if (result != null && result.result == 0) {
					showToast(R.string.register_success);
					// Login uses the raw password held in the final local, not the digest that was
					// sent to register.
					UserManager.getInstance().login(account, password, true);
					finish();
				} else {
					showToast(R.string.register_failed);
				}
			}
		}, type, account, MD5.encrypt(password), type == TYPE_PHONE ? code : null);
	}
}
