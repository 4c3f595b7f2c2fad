/*
 * Shows and changes a user's subscription to a monthly mobile video plan, with the single button
 * toggling between ordering and cancelling. On each resume, the shared static flags isOpened and
 * orderStatus decide the status text, the image and which listener the button carries. A button
 * press, allowed only on the carrier's network, launches a child activity for a result with action
 * 0 (order) or 1 (cancel). Its returned rtn_code drives, in turn, stats reporting, the screen
 * refresh, a result dialog, a saved status and a background server notification. The handler
 * retries a failed notification until a per-instance retry budget runs out.
 */
package com.cyvolio.cloud.unicom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.AppVersion;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.CustomDialog;

public class Unicom3GActivity extends Activity {

	private TextView buy_tips;

	private Button button;

	private ImageView buy_status;

	private TextView stop_tips;

	/**
	 * Set to 0 by the order button and 1 by the cancel button, and sent with each result to the
	 * stats reporter; it stays -1 until a button is pressed.
	 */
	private int type = -1;

	private View.OnClickListener openListener = new View.OnClickListener() {
		public void onClick(View v) {
			type = 0;
			if (UnicomHelper.isUnicomNetwork(getApplicationContext())) {
				// orderStatus 103 marks a plan that is cancelled but still active this month, so a
				// user in that state can re-order even though isOpened is true.
				if (UnicomHelper.isOpened && UnicomHelper.orderStatus != 103) {
					// 已经开通
					not3GToast(0);
				} else {
					Intent it = new Intent();
					it.setClass(Unicom3GActivity.this, OpenUnicom3GActivity.class);
					it.putExtra("unicom_aciton", 0);
					// Set before launching so that the later background notification sends an
					// order request rather than a cancel request.
					unicom_Action = 0;
					startActivityForResult(it, 1000);
				}
			} else {
				ToastUtil.showToast(getApplicationContext(), getString(R.string.unicom_network_needed));
			}
		}
	};

	private View.OnClickListener closeListener = new View.OnClickListener() {
		public void onClick(View v) {
			type = 1;
			if (UnicomHelper.isUnicomNetwork(getApplicationContext())) {
				if (UnicomHelper.isOpened) {
					Intent it = new Intent();
					it.setClass(Unicom3GActivity.this, OpenUnicom3GActivity.class);
					it.putExtra("unicom_aciton", 1);
					unicom_Action = 1;
					startActivityForResult(it, 1001);
				} else {
					// Key 1 matches no case in not3GToast, so the user sees its default "not
					// subscribed, cannot cancel" message.
					not3GToast(1);
				}
			} else {
				ToastUtil.showToast(getApplicationContext(), getString(R.string.unicom_network_needed));
			}
		}
	};

	// 订购功能，退订功能
	private int unicom_Action = -1;

	// 通知迅雷服务器失败后的最多重发次数
	private int DEFINE_MAX_TIME = 10;

	/**
	 * Never reset, so every notification from this activity instance shares one retry budget.
	 */
	private int sendTime = 0;

	final int MSG_RESEND_TO_XUNLEI = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unicom);
		buy_tips = (TextView) findViewById(R.id.buy_tips);
		button = (Button) findViewById(R.id.button);
		buy_status = (ImageView) findViewById(R.id.buy_status);
		stop_tips = (TextView) findViewById(R.id.stop_tips);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every resume so the screen follows static flags that may have changed elsewhere.
		initStatus();
		super.onResume();
	}

	private void initStatus() {
		// The 103 check must come before the plain isOpened check, because a cancelled plan also
		// has isOpened true.
		if (UnicomHelper.isOpened
				&& UnicomHelper.orderStatus == 103) {
			buy_tips.setText("您已退订！");
			button.setText("恢复订购 ");
			stop_tips.setVisibility(View.VISIBLE);
			stop_tips.setText("(下月生效)");
			button.setOnClickListener(openListener);
			buy_status.setImageResource(R.drawable.unicom_unbuy);
		} else if (UnicomHelper.isOpened) {
			buy_tips.setText("您已开通！");
			button.setText("退  订");
			button.setOnClickListener(closeListener);
			buy_status.setImageResource(R.drawable.unicom_buy);
		} else {
			buy_tips.setText("您还未订购！");
			button.setText("现在订购");
			button.setOnClickListener(openListener);
			buy_status.setImageResource(R.drawable.unicom_unbuy);
		}
	}

	/**
	 * Maps an rtn_code to one of three screens: not ordered, subscribed, or cancelled from next
	 * month. Only codes 1, 3, 9000 and 9006 touch the shared flags; unknown codes, such as -1,
	 * leave the screen unchanged.
	 */
	private void freshStatus(int result) {
		switch (result) {
		case 0:
			buy_tips.setText("您还未订购！");
			button.setText("现在订购");
			button.setOnClickListener(openListener);
			buy_status.setImageResource(R.drawable.unicom_unbuy);
			break;

		case 1:
			// The "next month" note may still be showing from an earlier cancel, so it is hidden
			// when the order succeeds.
			stop_tips.setVisibility(View.GONE);
			UnicomHelper.orderStatus = 0;
			buy_tips.setText("您已开通！");
			button.setText("退  订");
			button.setOnClickListener(closeListener);
			buy_status.setImageResource(R.drawable.unicom_buy);
			break;

		case 2:
			buy_tips.setText("您已开通！");
			button.setText("退  订");
			button.setOnClickListener(closeListener);
			buy_status.setImageResource(R.drawable.unicom_buy);
			break;

		case 3:
			UnicomHelper.orderStatus = 103;
			buy_tips.setText("您已退订！");
			button.setText("恢复订购 ");
			stop_tips.setVisibility(View.VISIBLE);
			stop_tips.setText("(下月生效)");
			button.setOnClickListener(openListener);
			buy_status.setImageResource(R.drawable.unicom_unbuy);
			break;

		case 4:
			buy_tips.setText("您已开通！");
			button.setText("退  订");
			button.setOnClickListener(closeListener);
			buy_status.setImageResource(R.drawable.unicom_buy);
			break;

		case 5:
			buy_tips.setText("您已开通！");
			button.setText("退  订");
			button.setOnClickListener(closeListener);
			buy_status.setImageResource(R.drawable.unicom_buy);
			break;

		case 9000:
			stop_tips.setVisibility(View.GONE);
			UnicomHelper.orderStatus = 0;
			UnicomHelper.isOpened = true;
			buy_tips.setText("您已开通！");
			button.setText("退  订");
			button.setOnClickListener(closeListener);
			buy_status.setImageResource(R.drawable.unicom_buy);
			break;

		case 9001:
			buy_tips.setText("您还未订购！");
			button.setText("现在订购");
			button.setOnClickListener(openListener);
			buy_status.setImageResource(R.drawable.unicom_unbuy);
			break;

		case 9002:
			buy_tips.setText("您还未订购！");
			button.setText("现在订购");
			button.setOnClickListener(openListener);
			buy_status.setImageResource(R.drawable.unicom_unbuy);
			break;

		case 9003:
			buy_tips.setText("您还未订购！");
			button.setText("现在订购");
			button.setOnClickListener(openListener);
			buy_status.setImageResource(R.drawable.unicom_unbuy);
			break;

		case 9006:
			UnicomHelper.orderStatus = 103;
			buy_tips.setText("您已退订！");
			button.setText("恢复订购 ");
			stop_tips.setVisibility(View.VISIBLE);
			stop_tips.setText("(下月生效)");
			button.setOnClickListener(openListener);
			buy_status.setImageResource(R.drawable.unicom_unbuy);
			break;

		case 9007:
			buy_tips.setText("您还未订购！");
			button.setText("现在订购");
			button.setOnClickListener(openListener);
			buy_status.setImageResource(R.drawable.unicom_unbuy);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 is handled; a plain back press returns RESULT_CANCELED (0) and
		// changes nothing.
		if (resultCode == 100) {
			// A missing extra gives -1, which is still reported to stats but falls to the default
			// branch of every switch.
			int result = data.getIntExtra("rtn_code", -1);
			// 刷新界面
			StatsReporter.getInstance().report(result, type, UnicomHelper.productId);
			// The screen is refreshed before the dialog so the dialog appears over the updated
			// state.
			freshStatus(result);
			OpenUnicomToast(result);
			// 通知迅雷服务器
			switch (result) {
			case 1:// 开通订购成功
			case 9000:// 您已经订购了此服务
				UnicomHelper.isOpened = true;
				// The saved value 1 matches the rtn_code for a successful order.
				PreferenceHelper.getInstance(getApplicationContext()).saveStatus(UnicomHelper.productId, 1);
				sendToXunleiServer();
				break;

			case 3:// 订购关系删除成功
			case 9006:// 您已经退订此服务
				// isOpened stays true after a cancel; with orderStatus 103, set by freshStatus,
				// initStatus then shows the cancelled-next-month screen instead of the not-ordered
				// one.
				UnicomHelper.isOpened = true;
				PreferenceHelper.getInstance(getApplicationContext()).saveStatus(UnicomHelper.productId, 3);
				sendToXunleiServer();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The network call runs on a new thread. Without a logged-in member, it sends user id 0 and an
	 * empty session id. A non-zero result posts a message to mHandler, which runs on the main
	 * thread and may start another attempt.
	 */
	private void sendToXunleiServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MemberInfo uin = UserManager.getInstance().getMemberInfo();
				long userid = 0;
				String sessionId = "";
				if (uin != null) {
					userid = uin.userid;
					sessionId = uin.session_id;
				}
				int result = 0;
				if (unicom_Action == 0) {
					result = UnicomHelper.sendOrderRequest(userid, sessionId, UnicomHelper.productId, AppVersion.getChannelId(getApplicationContext()));
				} else {
					result = UnicomHelper.sendCancelRequest(userid, sessionId, UnicomHelper.productId);
				}
				// 通知失败时重发
				if (0 != result) {
					mHandler.obtainMessage(MSG_RESEND_TO_XUNLEI).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is built on the main thread, so messages are handled on that
	 * thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_RESEND_TO_XUNLEI:
				// Post-increment with a limit of 10 lets sendTime values 0 to 9 pass, so the first
				// try is followed by at most ten retries.
				if (sendTime++ < DEFINE_MAX_TIME) {
					sendToXunleiServer();
				}
				break;
			}
		};
	};

	private void OpenUnicomToast(int result) {
		// This default message stays in place for codes 2 and 9000, which set only a title.
		int msg = R.string.open_already_msg;
		int title = 0;
		CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this);
		String confrimTxt = "确定";
		switch (result) {
		case 0:
			title = R.string.open_fail;
			msg = R.string.open_fail_msg;
			break;
		case 1:
			title = R.string.open_success;
			msg = R.string.open_success_msg;
			confrimTxt = "立刻体验";
			break;
		case 2:
			title = R.string.open_already;
			break;
		case 3:
			title = R.string.close_success;
			msg = R.string.close_success_msg;
			confrimTxt = "知道了";
			break;
		case 4:
			title = R.string.close_fail;
			msg = R.string.close_fail_msg;
			break;
		case 5:
			title = R.string.close_success;
			msg = R.string.close_success_msg;
			break;
		case 9000:
			title = R.string.open_already;
			break;
		case 9001:
			title = R.string.open_fail;
			msg = R.string.open_unopen_msg;
			break;
		case 9002:
			title = R.string.open_fail;
			msg = R.string.open_unopen_msg;
			break;
		case 9003:
			title = R.string.open_fail;
			msg = R.string.open_many_products;
			break;
		case 9006:
			title = R.string.close_success;
			msg = R.string.close_repeat_products;
			break;
		case 9007:
			title = R.string.open_fail;
			msg = R.string.has_not_buy;
			break;

		default:
			msg = 0;
			// Unknown codes return before building anything, so no dialog is shown.
			return;
		}
		builder.setTitle(getString(title));
		builder.setMessage(getString(msg));
		builder.setPositiveButton(confrimTxt, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Key 0 gives the already-subscribed text and 103 gives the cancelled-next-month text; any
	 * other key keeps the initial not-subscribed text.
	 */
	private void not3GToast(int key) {
		CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(Unicom3GActivity.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String msg = "抱歉,你还未开通联通3G视频包月套餐,不能退订此功能";
		switch (key) {
		case 0:
			msg = "您已经开通联通3G视频在线播放包月套餐，无需重复开通";
			break;
		case 103:
			msg = "您已经退订此功能,将在下月1号生效，本月您仍可继续使用该功能";
			break;

		default:
			break;
		}
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.i_know, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}
}
