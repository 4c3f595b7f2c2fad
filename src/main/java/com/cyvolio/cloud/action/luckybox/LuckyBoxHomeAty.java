/*
 * Shows the lucky-box home screen with a back button and a scratch-card entry, and hides the
 * direct prize entry when it opens. A tap on the scratch card sends a logged-out user to the login
 * screen and shows a one-button notice to a member whose isSonAccount flag is set. Any other user
 * gets ScratchCardAty. The public static handler lets other code close this screen by sending a
 * message whose what is 0, and onDestroy drops pending messages and clears that field.
 */
package com.cyvolio.cloud.action.luckybox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.CustomDialog;

public class LuckyBoxHomeAty extends Activity implements View.OnClickListener {

	private CustomDialog.AlertDialogBuilder mCannotAccessBuilder = null;
	private CustomDialog mCannotAccessDialog = null;

	/**
	 * Shared by all instances: set in onCreate and reset to null in onDestroy, so code that sends
	 * to it must check for null first.
	 */
	public static Handler handler;

	/**
	 * Remembers which handler this instance installed, so onDestroy can tell whether the static
	 * field still points to it.
	 */
	private Handler mOwnHandler;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky_box_home_aty);

		findViewById(R.id.lucky_home_top_bar_back_btn).setOnClickListener(this);
		findViewById(R.id.lucky_home_scratch_card_rl).setOnClickListener(this);
		RelativeLayout prizeLayout = (RelativeLayout) findViewById(R.id.lucky_home_obtain_prize_rl);
		prizeLayout.setOnClickListener(this);

		ToastUtil.getChannel(this);
		prizeLayout.setVisibility(View.GONE);

		// Only what 0 is handled, and it finishes the screen; any other message is ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					finish();
					break;
				}
			}
		};
		mOwnHandler = handler;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mOwnHandler != null) {
			mOwnHandler.removeCallbacksAndMessages(null);
			// A newer instance may already have replaced the static handler; clearing it only when
			// it is still ours keeps that newer one reachable.
			if (handler == mOwnHandler) {
				handler = null;
			}
			mOwnHandler = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lucky_home_top_bar_back_btn:
			finish();
			break;

		case R.id.lucky_home_scratch_card_rl:
			// Login is checked first, so canAccess and its notice are reached only by a logged-in
			// user.
			if (!UserManager.getInstance().isLoggedIn()) {
				requestLogin();
			} else if (canAccess()) {
				Intent intent = new Intent(LuckyBoxHomeAty.this, ScratchCardAty.class);
				startActivity(intent);
			}
			break;

		case R.id.lucky_home_obtain_prize_rl:
			startActivity(new Intent(this, ObtainPrizeDirectlyAty.class));
			break;

		default:
			break;
		}
	}

	/***
	 * 登录界面
	 */
	private void requestLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
	}

	private boolean canAccess() {
		boolean canAccess = true;
		// Shows the notice and returns false instead of opening the scratch card.
		if (UserManager.getInstance().getMemberInfo().isSonAccount) {
			showReloginErrorDlg();
			canAccess = false;
		}
		return canAccess;
	}

	/***
	 * 如果是子账号， 禁止访问时， 提示
	 */
	public void showReloginErrorDlg() {
		// Builds the dialog once and reuses it; the button handler sets mCannotAccessDialog to
		// null in a finally block even if dismiss throws, so the next call builds a fresh builder
		// and dialog.
		if (mCannotAccessBuilder == null || mCannotAccessDialog == null) {
			mCannotAccessBuilder = new CustomDialog.AlertDialogBuilder(this);
			mCannotAccessBuilder.setMessage("该功能暂不支持企业/钻石子账号使用");
			mCannotAccessBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						mCannotAccessDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mCannotAccessDialog = null;
					}
				}
			});
			mCannotAccessDialog = mCannotAccessBuilder.create();
		}
		// Skips showing the dialog while the activity is finishing, so a tap that races with
		// finish does not open a window on a closing screen.
		if (!isFinishing()) {
			mCannotAccessDialog.show();
		}
	}

}
