/*
 * Asks the user to authorize a session for the appKey passed in the intent. Cancel or the top-bar
 * back button returns result code -2 and finishes. A request from a logged-out user opens
 * LoginActivity; otherwise SessionAuthorizer.authorize runs with mHandler, whose MSG_AUTHORIZE
 * reply hides the loading dialog and shows a toast when arg1 is 0.
 */
package com.cyvolio.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.util.AppUtils;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.view.LoadingDialog;

public class SessionAuthorizeActivity extends Activity implements View.OnClickListener {
	private Logger log = new Logger(SessionAuthorizeActivity.class);
	
	private Button btn_session_request;
	
	private Button btn_cancel;
	
	private UserManager mDeEtmManager;
	
	private SessionAuthorizer mSessionAuthorize;
	
	private LoadingDialog mProgressDialog;
	
	private String appKey;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session_authorize);
		btn_session_request = (Button)this.findViewById(R.id.btn_session_request);
		btn_cancel = (Button)this.findViewById(R.id.btn_cancel);
		
		btn_session_request.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		// Without the extra this is null and is passed to authorize as it is.
		appKey = getIntent().getStringExtra("appKey");
		log.info("appKey="+appKey);
		mProgressDialog = new LoadingDialog(this);
		mSessionAuthorize = new SessionAuthorizer();
		mDeEtmManager = UserManager.getInstance();
		log.info("userid="+mDeEtmManager.getUserId());
		log.info("userid="+mDeEtmManager.getLoginState());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
		case R.id.btn_cancel:
			// -2 is a custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
			setResult(-2, null);
			finish();
			break;
		case R.id.btn_session_request:
			// Only the COMMON state counts as logged out; after logging in the user must tap the
			// request button again.
			if (mDeEtmManager.getLoginState() == UserManager.LoginState.COMMON) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
			}
			else {
				AppUtils.showLoading(mProgressDialog, "正在授权");
				mSessionAuthorize.authorize(appKey, mHandler);
			}
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler  = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				// 授权结果
				case SessionAuthorizer.MSG_AUTHORIZE:
					AppUtils.hideLoading(mProgressDialog);
					// A nonzero arg1 only hides the loading dialog, with no message to the user.
					if (msg.arg1 == 0) {
						msg.getData();
						AppUtils.showToast(SessionAuthorizeActivity.this, "授权成功", Toast.LENGTH_LONG);
					}
					break;
			}
		}
	};
	
}
