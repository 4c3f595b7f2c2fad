/*
 * Binds a remote device from an activation code the user types. On OK it hides the keyboard and
 * rejects codes shorter than six characters. It then shows a loading dialog and asks
 * DeviceBindManager to bind. The Handler passed with the request closes the dialog and shows the
 * message for the result code. Only code 0 closes the screen, with RESULT_OK for the caller.
 */
package com.cyvolio.cloud.action.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.BindErrorMessages;
import com.cyvolio.cloud.manager.DeviceBindManager;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

public class RemoteDeviceAddActivity extends Activity implements OnClickListener{

	EditText mEtInput;
	Button mBtnOk;
	
	/**
	 * Built once in initViews and reused for every bind attempt.
	 */
	LoadingDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_add_device_activity_layout);
		initViews();
	}

	private void initViews(){
		
		TextView mTvTitle = (TextView)findViewById(R.id.tv_remote_title);
        mTvTitle.setText("添加远程设备");
        findViewById(R.id.remote_back_img).setOnClickListener(this);
        
        mProgressDialog = new LoadingDialog(this);
        
        mEtInput = (EditText) findViewById(R.id.editText);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.btn_ok:
			
			InputMethodManager mInputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
			// The keyboard is hidden before validation, so it also goes away when the code is
			// rejected.
			mInputMethodManager.hideSoftInputFromWindow(mEtInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			String activeCode = mEtInput.getText().toString().trim();
			// The code is trimmed first, so surrounding spaces do not count: " abc12 " is 5
			// characters and is rejected, while "abc123" passes.
			if(activeCode == null || activeCode.length() < 6){
				ToastUtil.showToast(this, "请输入正确长度的激活码", Toast.LENGTH_SHORT);
				return;
			}
			
			ToastUtil.showLoading(mProgressDialog, "正在绑定设备");
			
			// The Handler is created here on the UI thread, so handleMessage runs there and may
			// touch the dialog and finish the activity.
			DeviceBindManager.getInstance().bindDevice(activeCode, 0, 0, null, new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					// bind result, arg1 is the result code
					case DeviceBindManager.MSG_BIND:
						ToastUtil.dismissLoading(mProgressDialog);
						// A message is shown for every result code, success included.
						BindErrorMessages.show(RemoteDeviceAddActivity.this, msg.arg1);
						
						// On any non-zero code the screen stays open with the typed code, so the
						// user can retry.
						if(msg.arg1 == 0){
							setResult(RESULT_OK);
							finish();
						}
						
						break;
					}
				}
			});
			break;
		case R.id.remote_back_img:
			
			// Leaving this way sets no result, so the caller gets the activity default,
			// RESULT_CANCELED.
			finish();
			break;
		}
	}
}
