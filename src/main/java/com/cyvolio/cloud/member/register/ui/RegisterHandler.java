/*
 * Drives the registration flow on the handler's thread by reacting to result messages. Each case
 * treats arg1 of 0 as success and otherwise shows obj as an error string. Successful steps chain
 * into the next request: from the verify-code request to either registration or the mobile binding
 * check. On failure, loading is dismissed and the submit button is re-enabled so the user can
 * retry. accountType and codeSent are read here but set elsewhere in the activity.
 */
package com.cyvolio.cloud.member.register.ui;

import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.register.request.RegisterParser;
import com.cyvolio.cloud.member.register.request.RegisterRequester;
import com.cyvolio.cloud.member.register.request.RegisterWorker;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.network.http.HttpTask;

final class RegisterHandler extends Handler {

	final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	/**
	 * Percent-encodes a query value as UTF-8; for example, "a b@c" becomes "a+b%40c". UTF-8 is
	 * always supported, so the checked exception is rethrown unchecked rather than handled.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			// On success, requests a verification code for the trimmed account. On failure, it
			// marks the account box as an error and focuses it, reports the failure for the
			// account type, and saves the account text with the login manager.
			case 900:
				this.activity.dismissLoading();
				if (message.arg1 != 0) {
					this.activity.submitButton.setEnabled(true);
					RegisterActivity.showError(this.activity, (String)message.obj);
					this.activity.accountInput.requestFocus();
					this.activity.accountBox.setBackgroundResource(R.drawable.edit_error);
					StatReporter2.reportCodePair(this.activity.accountType, 1);
					LoginManager.getInstance().saveAccount(this.activity.accountInput.getText().toString().trim());
				} else {
					RegisterActivity.showMessage(this.activity, R.string.verify_code_sending);
					String account = this.activity.accountInput.getText().toString().trim();
					RegisterRequester requester = this.activity.requester;
					requester.requestVerifyCode(account);
				}
				break;
			// On success, branches on accountType. Email accounts register at once with an empty
			// code. Mobile numbers go through a binding check first. Type 0 does nothing here.
			case 901:
				if (message.arg1 != 0) {
					this.activity.dismissLoading();
					this.activity.submitButton.setEnabled(true);
					new StringBuilder("ACTION_GET_VERIFY_CODE").append(message.arg1).append(" ").append(message.obj); 
					RegisterActivity.showError(this.activity, (String)message.obj);
					StatReporter2.reportCodePair(this.activity.accountType, 1);
				}else {
						if (this.activity.accountType == 1) {//账号为邮箱，则直接注册
							this.activity.dismissLoading();
							RegisterActivity.showMessage(this.activity, R.string.submit_register);
							String account = this.activity.accountInput.getText().toString().trim();
							String password = this.activity.passwordInput.getText().toString().trim();
							String nickname = this.activity.nicknameInput.getText().toString().trim();
							RegisterRequester requester = this.activity.requester;
							Handler handler = this.activity.handler;
							requester.register(account, password, nickname, "");
						}else if (this.activity.accountType == 2) {//手机号则先检查有没有被注册 
							RegisterActivity.showMessage(this.activity, R.string.submit_register);
							String mobile = this.activity.accountInput.getText().toString().trim();
							RegisterRequester requester = this.activity.requester;
							String url = "http://api.example/register?m=checkBind&account=" + encodeQueryValue(mobile);
							// A value matching the mobile pattern has no '@', so the query ends
							// with type=2.
							String requestUrl = mobile.indexOf('@') != -1 ? url + "&type=1" : url + "&type=2";
							// The check runs on a new thread, and its reply is delivered to the
							// requester's handler, not to this one.
							HttpTask task = new HttpTask(requestUrl, "GET", null, new RegisterParser(2));
							task.setHandler(requester.handler);
							new Thread(task).start();
						}
				}
				break;
			// A successful reply with a null obj is ignored. Otherwise, if no code was sent,
			// registration is completed and the next step shown; if one was sent, startCountdown
			// runs. On failure, the send button is re-enabled only after a code was sent.
			case 902:
				this.activity.dismissLoading();
				if (message.arg1 != 0) {
					this.activity.submitButton.setEnabled(true);
					RegisterActivity.showError(this.activity, (String)message.obj);
					if (this.activity.codeSent)
						this.activity.sendCodeButton.setEnabled(true);
				} else {
					if (message.obj == null)
						break;
					if (!this.activity.codeSent) {
						RegisterActivity.onRegisterSucceeded(this.activity);
						RegisterActivity.showNextStep(this.activity);
					}else {
						this.activity.startCountdown();
					}
				}
				break;
			case 903:
				this.activity.dismissLoading();
				this.activity.submitButton.setEnabled(true);
				// Codes 0 and 4010 both count as a passed check and report success for the account
				// type; any other code reports failure.
				if ( message.arg1 == 0 || message.arg1 == 4010 ) {
					StatReporter2.reportCodePair(this.activity.accountType, 0);
					RegisterActivity.onCheckBindSucceeded(this.activity);
				} else {
					StatReporter2.reportCodePair(this.activity.accountType, 1);
					String errorMsg = (String)message.obj;
					RegisterActivity.showError(this.activity,errorMsg );
					if(this.activity.accountType==1){
						RegisterRequester requester = this.activity.requester;
						Handler handler = this.activity.handler;
						// A worker is started only when requester.busy is false.
						if (!requester.busy) {
							new RegisterWorker(requester, handler).start();
						}
						// Only the account_error text, compared after trimming, marks the account
						// field as wrong and saves the account.
						if (((String)message.obj).trim().equals(this.activity.getString(R.string.account_error))) {
							this.activity.accountInput.requestFocus();
							this.activity.accountBox.setBackgroundResource(R.drawable.edit_error);
							LoginManager.getInstance().saveAccount(this.activity.accountInput.getText().toString().trim());
						}else if (!((String)message.obj).trim().equals(this.activity.getString(R.string.password_error))){
							((String)message.obj).trim();
							this.activity.getString(R.string.login_error1);
						}
					}
					this.activity.submitButton.setEnabled(true);
					// For mobile accounts, the error appears under the verification code box
					// instead.
					if(this.activity.accountType==2){
						this.activity.codeError.setText(errorMsg);
						this.activity.codeBox.setBackgroundResource(R.drawable.edit_error);
					}
				}
				break;
		}
	}
}
