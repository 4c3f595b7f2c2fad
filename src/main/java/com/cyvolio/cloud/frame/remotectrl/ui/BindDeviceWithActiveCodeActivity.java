/*
 * Lets the user type an activation code to bind a remote device and sends the outcome back to the
 * screen that opened it. Submitting checks network access first, then that the code is non-empty,
 * then shows a loading dialog, reports a statistic and passes the code to
 * RemoteControlManager.bindDevice with a BindResultCallback. sendMessage posts work to
 * messageHandler, which wraps a BindCodeMessageHandler listener. Back presses go through
 * finishWithResult, which attaches bindSuccess, peerId and errorCode under result code 6, but only
 * after a bind was actually attempted. Most helpers are static and take the activity, so the
 * separate listener and callback classes can drive this screen.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

public class BindDeviceWithActiveCodeActivity extends Activity
{
	private ImageView backButton;
	private TextView titleView;
    
	private View actionView;	
    
	EditText codeInput;
	
	TextView errorText;
	
	TextView bindButton;	
    
	/**
	 * Copied into the result intent by finishWithResult, together with peerId and errorCode.
	 */
	boolean bindSuccess;
	
	String peerId;
	
	/**
	 * Starts at 0, which is also the default the caller reads for bind_errorcode when the extra is
	 * absent.
	 */
	int errorCode = 0;
	
	CommonLoadingDialog progressDialog;
	
	InputMethodManager inputMethodManager;
	
	/**
	 * Becomes true only when submitActiveCode gets past both its checks; it decides whether
	 * finishWithResult sets a result at all.
	 */
	boolean bindRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_device_with_active_code_activity);
		
		inputMethodManager = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
		
		//初始化标题栏
		backButton = (ImageView) findViewById(R.id.base_action_bar_left_back);
		backButton.setOnClickListener(new BindClickListener(this));
		titleView = (TextView) findViewById(R.id.base_action_bar_title_text);
		titleView.setText(R.string.bind_device_title);
		
		codeInput = (EditText) findViewById(R.id.bind_device_active_code_edit);
		codeInput.setOnEditorActionListener(new EditorActionListener(this));
		codeInput.setOnClickListener(new ShowCursorListener(this));
		errorText = (TextView) findViewById(R.id.bind_device_active_code_error);
		bindButton = (TextView) findViewById(R.id.bind_device_active_code_btn);
		bindButton.setOnClickListener(new BindSubmitListener(this));
		actionView = findViewById(R.id.xl_action_bar);
		actionView.setOnClickListener(new HideKeyboardListener(this));
	}
	
	/**
	 * With no bind attempt, setResult is never called, so the caller sees Android's default
	 * canceled result rather than code 6. The keyboard is hidden before finish so it does not stay
	 * on screen over the previous activity.
	 */
	final void finishWithResult()
	{	
		if ( bindRequested )
		{
			Intent result = new Intent();
			result.putExtra("bind_success_or_not", bindSuccess);
			result.putExtra("bind_peerid", peerId);
			result.putExtra("bind_errorcode", errorCode);
			setResult(6, result);		
		}
		
		inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
		finish();
	}
	
	// 通过消息回调到UI
	static void sendMessage(BindDeviceWithActiveCodeActivity activity, int what, Object obj, int arg1)
	{
		Message message = activity.messageHandler.obtainMessage(what);
		message.obj = obj;
		message.arg1 = arg1;
		message.sendToTarget();
	}
	
	// 提交激活码进行绑定
	static void submitActiveCode(BindDeviceWithActiveCodeActivity activity)
	{
		if (!NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext()))
		{
			ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
			ToastUtil.show(activity, activity.getString(R.string.qrcode_no_network));
		}
		else if (TextUtils.isEmpty(activity.codeInput.getText().toString()))
		{
			activity.errorText.setText(activity.getString(R.string.remote_code_empty));
			activity.errorText.setTextColor(Color.RED);
		}
		else
		{
			activity.bindRequested = true;
			String message = activity.getString(R.string.qrcode_remote_binding);
			// The dialog is created once, and its message is set only at creation; later submits
			// just reshow the same dialog.
			if (activity.progressDialog == null)
			{
				activity.progressDialog = new CommonLoadingDialog(activity);
				activity.progressDialog.setMessage(message);
			}
			if (!activity.progressDialog.isShowing())
			{
				activity.progressDialog.show();
			}
			StatReporter2.reportActiveCodeBind(LoginManager.getInstance().getUserId());
			String code = activity.codeInput.getText().toString();
			// The code is read again after the dialog is shown and checked a second time, so
			// bindDevice never receives an empty string.
			if (!TextUtils.isEmpty(code))
			{
				RemoteControlManager.getInstance().bindDevice(code, new BindResultCallback(activity));
			}
		}
	}
	
	/**
	 * Does nothing if the dialog was never created or is already closed.
	 */
	static void dismissProgressDialog(BindDeviceWithActiveCodeActivity activity)
	{
		if (activity.progressDialog != null && activity.progressDialog.isShowing())
		{
			activity.progressDialog.dismiss();
		}
	}
	
	/**
	 * Routes the system back key through finishWithResult, so the bind outcome still reaches the
	 * caller.
	 */
	@Override
	public void onBackPressed()
	{
		finishWithResult();
	}

	/**
	 * Declared before messageHandler on purpose: field initializers run in textual order, so
	 * swapping these two lines would give WeakListenerHandler a null listener.
	 */
	private MessageListener handler = new BindCodeMessageHandler(this);
	
	WeakListenerHandler messageHandler = new WeakListenerHandler(handler);
}
