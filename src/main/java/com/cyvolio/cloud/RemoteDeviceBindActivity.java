/*
 * Screen that binds the box described by an XlBoxInfo extra to the signed-in account. Tapping the
 * bind button either starts binding at once or, when nobody is logged in, registers as a login
 * listener and opens the login screen; reaching LOGINED then starts the bind on the UI thread.
 * DeviceBindManager reports back through mCallBackHandler, which routes the result to a success
 * toast, a membership-refresh dialog, a child-account notice or a failure dialog. Every end path
 * opens the play screen with a flag saying whether binding succeeded, and finishes this activity.
 */
package com.cyvolio.cloud;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.BindErrorMessages;
import com.cyvolio.cloud.manager.DeviceBindManager;
import com.cyvolio.cloud.manager.DeviceBindManager.XlBoxInfo;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.LoadingDialog;

public class RemoteDeviceBindActivity extends BaseActivity implements UserManager.LoginStateListener {
	Logger log = new Logger(RemoteDeviceBindActivity.class);
	/**
	 * Set from the "days" entry of a bind result, -1 when that entry is absent, and shown in the
	 * membership success message.
	 */
	private int vip_days;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_remote_device);
		// LoadingActivity puts the box info under this same key.
		mXlBoxInfo = (XlBoxInfo) getIntent().getSerializableExtra("xlboxinfo");
		init();
		mDEEtmManager = UserManager.getInstance();
		mProgressDialog = new LoadingDialog(this);
		// Switches the bind manager into remote mode before any bind request from this screen.
		DeviceBindManager.getInstance().setRemoteMode(true);
		bind_device = (Button) findViewById(R.id.bt_bind_device);
		bind_device.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDEEtmManager.isLoggedIn()) {
					startBindRemoteDeviceDialog();
				} else {
					// 未登录
					mDEEtmManager.addLoginStateListener(RemoteDeviceBindActivity.this);
					startLoginActivity();
				}
			}

		});
	}

	private Button bind_device;
	private XlBoxInfo mXlBoxInfo;
	private UserManager mDEEtmManager;
	private LoadingDialog mProgressDialog;

	/**
	 * Replaces the XXX placeholder in three resource strings with the box name; with an empty name
	 * the layout's default texts stay.
	 */
	private void init() {
		String name = mXlBoxInfo.name;
		log.info("name****=" + name);
		if (!TextUtils.isEmpty(name)) {
			((TextView) findViewById(R.id.tv_bind_title)).setText(getResources().getString(R.string.bind_content_title).replace("XXX", name));
			((TextView) findViewById(R.id.tv_bind_one)).setText(getResources().getString(R.string.bind_content_one).replace("XXX", name));
			((TextView) findViewById(R.id.tv_bind_two)).setText(getResources().getString(R.string.bind_content_two).replace("XXX", name));
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the addLoginStateListener call made when the user had to log in, so no callbacks
		// reach this activity after it is destroyed.
		mDEEtmManager.removeLoginStateListener(this);
		super.onDestroy();
	}

	/**
	 * Needs box info with a device id or a MAC. The device id path is preferred and also sends the
	 * bind key and code; the MAC path passes fixed values. Either way the result returns through
	 * mCallBackHandler while the progress dialog shows.
	 */
	private void startBindRemoteDeviceDialog() {
		DeviceBindManager manager = DeviceBindManager.getInstance();
		if (mXlBoxInfo != null && (!TextUtils.isEmpty(mXlBoxInfo.deviceId) || !TextUtils.isEmpty(mXlBoxInfo.mac))) {
			String deviceId = mXlBoxInfo.deviceId;
			String mac = mXlBoxInfo.mac;
			String name = mXlBoxInfo.name;

			ToastUtil.showProgress(mProgressDialog, "正在绑定" + mXlBoxInfo.name);
			if (!TextUtils.isEmpty(deviceId)) {
				manager.bindDevice(deviceId, name, mXlBoxInfo.bindKey, mXlBoxInfo.bindCode, mCallBackHandler);
			} else {
				manager.bindDeviceByMac(mac, 0, 2, name, mCallBackHandler);
			}
		} else {
			ToastUtil.show(this, "检测到绑定信息错误，无法进行绑定", Toast.LENGTH_SHORT);

		}
	}

	private void startLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		// These extras tell the login screen it was opened for a remote bind and should not show
		// its own success toast.
		intent.putExtra("from", "SettingActivity");
		intent.putExtra("remotebind", true);
		intent.putExtra("INTENT_DATA_SHOW_LOGINSUCESS_TOAST", false);
		startActivity(intent);
	}

	/**
	 * Runs after the member info refresh started by a bind that granted membership; its errno
	 * picks the dialog shown.
	 */
	UserManager.MemberCallback mUserInfoChangeListener = new UserManager.MemberCallback() {
		@Override
		public void onResult(int errno) {
			showRefreshMemberInfoDialog(errno);
		}
	};

	/*
	 * 刷新用户信息dialog
	 * 
	 * @param errno
	 */
	private void showRefreshMemberInfoDialog(int errno) {
		// errno 0 shows the username and vip_days and leads to the play screen as a successful
		// bind. Any other value offers a retry that registers this callback again. The dialog
		// cannot be cancelled, so one of its buttons must be used.
		CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this);

		String message = "";

		if (errno == 0) {// 刷新用户信息成功
			message = "恭喜！您的帐号" + UserManager.getInstance().getMemberInfo()._username + "已成功领取" + vip_days + "天迅雷白金会员！";
			builder.setPositiveButton("立刻体验", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startXlCloudPlayActivity(true);
				}
			});
		} else {// 刷新用户信息失败
			message = "杯具！刷新用户信息失败，是否重试？";

			builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ToastUtil.showProgress(mProgressDialog, "正在刷新用户信息");
					UserManager.getInstance().addMemberCallback(mUserInfoChangeListener);
				}
			});
		}
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.show();
	}

	private void onBindSuccess() {
		String message = "恭喜！设备" + mXlBoxInfo.name + "绑定成功！";
		startXlCloudPlayActivity(true);
		ToastUtil.show(this, message, Toast.LENGTH_SHORT);
	}

	/**
	 * 绑定上设备失败 我知道了
	 * 
	 * @param err_code
	 */
	private void onBindFailed(int err_code) {
		// Codes without a mapped message, and code -20002 even with one, get a retry/cancel
		// dialog; other known codes get only an acknowledge button. For example, code 42 with no
		// mapping shows the retry text ending in "(42)". Cancel and acknowledge both open the play
		// screen marked as failed.
		CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this);
		String message = BindErrorMessages.getMessage(err_code);
		if (message == null || err_code == -20002) {
			if (message == null) {
				message = "杯具！没绑定上设备(" + err_code + ")，是否重试？";
			} else {
				message = "杯具！" + message + "，是否重试？";
			}
			builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startBindRemoteDeviceDialog();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startXlCloudPlayActivity(false);
				}
			});
		} else {
			builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startXlCloudPlayActivity(false);
				}
			});
		}
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.show();
	}

	/**
	 * 子账号用户不支持会员赠送活动
	 */
	private void showChildAccoutNotPresentDialog() {
		// Shown when binding succeeded without the membership gift for owner type 6. The dismiss
		// listener sends every way of closing the dialog to the play screen as a successful bind.
		CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this);
		builder.setTitle(mXlBoxInfo.name + "绑定成功！");
		builder.setMessage("温馨小提示，子账号暂不支持会员赠送活动");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				startXlCloudPlayActivity(true);
			}
		});
		dialog.show();
	}

	/**
	 * Created as a field on the main thread, so DeviceBindManager results are handled on the UI
	 * thread. MSG_BIND carries the error code in arg1; message 6008 carries the action result in
	 * arg1, the owner type in arg2 and present_vip/days in its data.
	 */
	private Handler mCallBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DeviceBindManager.MSG_BIND: {
				ToastUtil.dismissProgress(mProgressDialog);
				int err_code = msg.arg1;
				if (err_code == 0) {
					onBindSuccess();
				} else {
					onBindFailed(err_code);
				}
				break;
			}
			case 6008: {
				int action = msg.arg1;
				int owntype = msg.arg2;
				if (action == 0) {
					boolean present_done = msg.getData().getBoolean("present_vip", false);
					int days = msg.getData().getInt("days", -1);
					vip_days = days;
					if (present_done) {
						// When membership was granted, the progress dialog stays up and the flow
						// continues in mUserInfoChangeListener after the member info refresh.
						UserManager.getInstance().addMemberCallback(mUserInfoChangeListener);
					} else {
						// Disabled so the box just bound cannot be bound again from this screen.
						bind_device.setEnabled(false);
						ToastUtil.dismissProgress(mProgressDialog);
						if (owntype == 6) {
							showChildAccoutNotPresentDialog();
						} else {
							onBindSuccess();
						}
					}
				} else {
					// A nonzero action is passed to onBindFailed as its error code.
					ToastUtil.dismissProgress(mProgressDialog);
					onBindFailed(action);
				}
				break;
			}
			}
		}
	};

	/**
	 * 跳转播放界面
	 * 
	 * @param isFromBind
	 *            true是绑定成功，false是绑定失败
	 */
	private void startXlCloudPlayActivity(boolean isFromBind) {
		Intent intent = new Intent(this, XlCloudPlayActivity.class);
		intent.putExtra("is_from_bind_xiaomi_router", isFromBind);
		startActivity(intent);
		// Finishes this screen so Back from the play screen does not return here.
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back is swallowed only when there is no box info; otherwise it goes to the default
			// handling.
			if (mXlBoxInfo == null) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onChange(UserManager.LoginState oldState, UserManager.LoginState newState, Object user) {
		// Only a transition into LOGINED starts binding; it is posted with runOnUiThread because
		// it shows a dialog.
		if (newState == UserManager.LoginState.LOGINED) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startBindRemoteDeviceDialog();
				}
			});
		}

	}
}
