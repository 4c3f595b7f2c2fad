/*
 * Claims a prize with one button through a state machine kept in mStatus. A tap sends
 * DataEngine.obtainPrize with a promotion id read from a string resource. The reply comes back
 * through MessageHandler into handleMessage, and a successful claim then starts a relogin through
 * MemberManager, whose result arrives in onRelogin. Each enterXXX method acts only from certain
 * states, so callbacks that arrive after the state has moved on are dropped. Failures show retry
 * dialogs; refusals, sub-account and success end the activity from their dialogs, and each step's
 * outcome and duration go to StatsReporter.
 */
package com.cyvolio.cloud.action.luckybox;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.resource.ExtensionActivity;
import com.cyvolio.cloud.manager.MemberManager;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.service.DataEngine;
import com.cyvolio.cloud.util.AppUtils;
import com.cyvolio.cloud.util.LoginManager;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.CustomDialog.CustomDialogBuilder;
import com.cyvolio.cloud.view.LoadingDialog;

public class ObtainPrizeDirectlyAty extends Activity implements DialogInterface.OnKeyListener,
		View.OnClickListener, LoginManager.ReloginCallback, MessageHandler.MessageCallback {
	private Logger log = new Logger(ObtainPrizeDirectlyAty.class);

	//////// Message ////////

	protected MessageHandler mHandler;

	//////// Extra Members ////////

	private ObtainPrizeResq mPrize;

	/**
	 * Set just before the claim request; handleObtainPrizeReturn subtracts it to get the duration
	 * it reports.
	 */
	private long mStartTimeObtainCard = -1;

	private long mStartTimeRelogin = -1;

	/**
	 * One loading dialog serves both the claim and relogin phases; its Back key is routed to
	 * onKey.
	 */
	private LoadingDialog mDialog;

	private static final String LOADING_DIALOG_OBTAIN = "领取奖品…";

	//////// Status ////////

	private enum ObtainStatus {
		/**
		 * Paths: INIT to OBTAIN_LOADING, then OBTAIN_ERROR, OBTAIN_FORBIDDEN or RELOGIN_LOADING;
		 * RELOGIN_LOADING then goes to RELOGIN_ERROR or RELOGIN_DONE. enterInit does not accept
		 * OBTAIN_FORBIDDEN or RELOGIN_DONE, so both are final.
		 */
		INIT, OBTAIN_LOADING, OBTAIN_FORBIDDEN, OBTAIN_ERROR, RELOGIN_LOADING, RELOGIN_ERROR, RELOGIN_DONE,
	};

	private ObtainStatus mStatus = ObtainStatus.INIT;

	//////// ObtainError Dialog Attributes ////////

	private CustomDialogBuilder mObtainBuilder = null;

	private CustomDialog mObtainDialog = null;

	/**
	 * Set by the retry button and read by the dismiss listener, so the listener can tell a retry
	 * from any other dismissal.
	 */
	private boolean mObtainDialogRetry = false;

	//////// ReloginError Dialog Atrributes ////////

	private CustomDialogBuilder mReloginErrorBuilder = null;

	private CustomDialog mReloginErrorDialog = null;

	private boolean mReloginErrorDialogRetry = false;

	//////// SubAccount Dialog ////////

	private CustomDialogBuilder mSubAccountDialog = null;

	//////// ReloginSuccessDlg Dialog Attributes ////////

	private CustomDialogBuilder mReloginDialog = null;

	//////// Forbidden Dialog Attributes ////////

	private CustomDialogBuilder mForbiddenDialog = null;

	//////// LifeCycle ////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_obtain_prize_directly_aty);

		findViewById(R.id.obtain_prize_directly_top_bar_back_btn)
				.setOnClickListener(this);

		findViewById(R.id.obtain_prize_directly_header_bar_obtained_btn)
				.setOnClickListener(this);

		mDialog = new LoadingDialog(this);
		mDialog.setOnKeyListener(this);

		// Replies from DataEngine come back through this handler into handleMessage.
		mHandler = new MessageHandler(this);

		enterInit();
	}

	//////// View ////////

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.obtain_prize_directly_top_bar_back_btn:
			finish();
			break;

		case R.id.obtain_prize_directly_header_bar_obtained_btn:
			enterObtainLoading();
			break;
		}
	}

	//////// Messsage ////////

	@Override
	public void handleMessage(Message msg) {
		// A reply can arrive after the activity has begun finishing; it is dropped.
		if (isFinishing()) {
			return;
		}

		switch (msg.what) {
		// result of the obtain prize request
		case DataEngine.MSG_OBTAIN_PRIZE:
			handleObtainPrizeReturn(msg);
			break;

		default:
			break;
		}
	}

	//////// Obtain Prize ////////

	private void handleObtainPrizeReturn(Message msg) {
		long duration = System.currentTimeMillis() - mStartTimeObtainCard;

		StatsReporter report = StatsReporter.getInstance();

		// report type of the obtain prize request
		int type = 10;

		// Checks run in order: transport error in arg1, then a missing body (1024), then an
		// unparsable body (1025), then a nonzero rtn_code. Each one reports the code, shows the
		// error dialog with that code, and stops.
		if (msg.arg1 != 0) {

			enterObtainError(true, msg.arg1);

			report.reportEvent(type, msg.arg1, duration, -1, -2, "");

			log.debug("[handleObtainPrizeReturn] msg.arg1 = " + msg.arg1);

			return;

		} else if (msg.obj == null) {

			enterObtainError(true, 1024);

			report.reportEvent(type, 1024, duration, -1, -2, "");

			log.debug("[handleObtainPrizeReturn] msg.obj == null");

			return;
		}

		String strResult = (String) msg.obj;

		if (strResult == null) {

			enterObtainError(true, 1024);

			report.reportEvent(type, 1024, duration, -1, -2, "");

			log.debug("[handleObtainPrizeReturn] strJson == null");

			return;

		}

		mPrize = ObtainPrizeResq.newInstance(strResult);

		if (mPrize == null) {

			enterObtainError(true, 1025);

			report.reportEvent(type, 1025, duration, -1, -2, "");

			log.debug("[handleObtainPrizeReturn] STATUS_JSON_EXCEPTION");

			return;

		} else if (mPrize.rtn_code != 0) {

			enterObtainError(true, mPrize.rtn_code);

			report.reportEvent(type, mPrize.rtn_code, duration, -1, -2, "");

			log.debug("[handleObtainPrizeReturn] mPrize.rtn_code = "
					+ mPrize.rtn_code);

			return;
		}

		// A status of 0 reports the prize type and title. Any other status reports the status,
		// with -2 and an empty title.
		if (mPrize.obtain_status == 0) {
			report.reportEvent(type, 0, duration, 0, mPrize.prize.type,
					mPrize.prize.title);
		} else {
			report.reportEvent(type, 0, duration, mPrize.obtain_status, -2, "");
		}

		// A parsed, successful reply can still be a refusal. hasObtain picks the dialog title, and
		// the server's fail tip becomes the message.
		if (mPrize.isFailed()) {

			if (mPrize.hasObtain()) {
				enterObtainForbidden("已经领取", mPrize.getFailTip());
			} else {
				enterObtainForbidden("领取失败", mPrize.getFailTip());
			}

			return;
		}

		// The loading dialog stays up here; the success dialog appears only after onRelogin sees
		// the relogin succeed.
		enterReloginLoading();
	}

	//////// Relogin ////////

	@Override
	public void onRelogin(int loginType, int resultCode) {
		long duration = System.currentTimeMillis() - mStartTimeRelogin;

		StatsReporter report = StatsReporter.getInstance();

		// report type of the relogin
		int type = 11;

		MemberInfo info = MemberManager.getInstance().getMemberInfo();

		// Both 0 and -201 count as success.
		if (resultCode == 0 || resultCode == -201) {

			enterReloginDone(info);

			report.reportEvent(type, 0, duration, -1, -2, "");

		} else {

			enterReloginError();

			report.reportEvent(type, 1, duration, -1, -2, "");

			log.debug("[onRelogin] failed");
		}

	}

	//////// enterXXXX ////////

	private void enterInit() {
		// Every state except OBTAIN_FORBIDDEN and RELOGIN_DONE returns to INIT, which dismisses
		// the loading dialog if it is showing.
		if (mStatus == ObtainStatus.INIT
				|| mStatus == ObtainStatus.OBTAIN_LOADING
				|| mStatus == ObtainStatus.RELOGIN_LOADING
				|| mStatus == ObtainStatus.OBTAIN_ERROR
				|| mStatus == ObtainStatus.RELOGIN_ERROR) {

			mStatus = ObtainStatus.INIT;
			log.debug("enterInit() INIT");

			if (mDialog.isShowing()) {
				AppUtils.dismissDialog(mDialog);
			}
		}
	}

	private void enterObtainLoading() {
		// Only INIT and OBTAIN_ERROR are accepted, so taps during loading send no second request.
		if (mStatus == ObtainStatus.INIT
				|| mStatus == ObtainStatus.OBTAIN_ERROR) {

			mStatus = ObtainStatus.OBTAIN_LOADING;
			log.debug("enterObtainLoading() OBTAIN_LOADING");

			// Without a network the state is already OBTAIN_LOADING, so enterObtainError accepts
			// it and shows the message with no code.
			if (!AppUtils.isNetworkAvailable(this)) {
				enterObtainError(false, 0);

			} else {
				AppUtils.showDialog(mDialog, LOADING_DIALOG_OBTAIN);

				// The resource must hold a decimal integer or parseInt throws.
				int promotion_id = Integer.parseInt(getString(R.string.obtain_prize_directly_promotion_id));

				mStartTimeObtainCard = System.currentTimeMillis();
				DataEngine.obtainPrize(mHandler, promotion_id);

			}
		}
	}

	private void enterObtainError(boolean isShowErrorCode, int errorCode) {
		if (mStatus == ObtainStatus.OBTAIN_LOADING) {

			mStatus = ObtainStatus.OBTAIN_ERROR;
			log.debug("enterObtainError() OBTAIN_ERROR");

			AppUtils.dismissDialog(mDialog);

			// Only a real server code 6 shows the sub-account dialog, which finishes the activity
			// instead of offering a retry.
			if (isShowErrorCode && errorCode == 6) {
				showSubAccountError();
			} else {
				showObtainErrorDlg(isShowErrorCode, errorCode);
			}
		}
	}

	private void enterObtainForbidden(String title, String message) {
		if (mStatus == ObtainStatus.OBTAIN_LOADING) {

			mStatus = ObtainStatus.OBTAIN_FORBIDDEN;
			log.debug("enterObtainForbidden() OBTAIN_FORBIDDEN");

			AppUtils.dismissDialog(mDialog);

			showObtainForbiddenDlg(title, message);
		}
	}

	private void enterReloginLoading() {
		if (mStatus == ObtainStatus.OBTAIN_LOADING
				|| mStatus == ObtainStatus.RELOGIN_ERROR) {

			mStatus = ObtainStatus.RELOGIN_LOADING;
			log.debug("enterReloginLoading() RELOGIN_LOADING");

			// onRelogin measures the relogin duration from this time.
			mStartTimeRelogin = System.currentTimeMillis();

			if (!AppUtils.isNetworkAvailable(this)) {

				enterReloginError();

			} else if (MemberManager.getInstance().relogin(this) == 0) {

				if (!mDialog.isShowing()) {
					AppUtils.showDialog(mDialog, LOADING_DIALOG_OBTAIN);
				}

			} else {

				enterReloginError();

			}
		}
	}

	private void enterReloginError() {
		if (mStatus == ObtainStatus.RELOGIN_LOADING) {

			mStatus = ObtainStatus.RELOGIN_ERROR;
			log.debug("enterReloginError() RELOGIN_ERROR");

			AppUtils.dismissDialog(mDialog);

			showReloginErrorDlg();
		}
	}

	private void enterReloginDone(MemberInfo info) {
		if (mStatus == ObtainStatus.RELOGIN_LOADING) {

			mStatus = ObtainStatus.RELOGIN_DONE;
			log.debug("enterReloginDone() RELOGIN_DONE");

			AppUtils.dismissDialog(mDialog);

			showReloginSuccessDlg(info);
		}
	}

	//////// Obtain Error Dialog ////////

	public void showObtainErrorDlg(boolean isShowErrorCode, int errorCode) {
		// Example: code 1025 with isShowErrorCode true puts "（1025）" in the message; with false no
		// code appears.
		String message = isShowErrorCode ? "网络不给力（" + errorCode + "），请重新试试！"
				: "网络不给力，请重新试试！";

		// The retry button and any other dismiss null mObtainDialog, so the next call builds a new
		// one with the current message.
		if (mObtainBuilder == null || mObtainDialog == null) {

			mObtainBuilder = new CustomDialogBuilder(this);
			mObtainBuilder.setTitle("开通失败");
			mObtainBuilder.setMessage(message);
			mObtainBuilder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					log.debug("showObtainErrorDlg() onClick()");

					// The flag must be set before dismiss, because dismiss runs onDismiss, which
					// reads it.
					mObtainDialogRetry = true;

					try {
						mObtainDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mObtainDialog = null;
					}

				}
			});

			mObtainDialog = mObtainBuilder.create();
			mObtainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {

					// A retry re-enters enterObtainLoading, which accepts OBTAIN_ERROR and sends a
					// new request. Any other dismissal drops the dialog and goes back to INIT.
					if (mObtainDialogRetry) {
						log.debug("showObtainErrorDlg() onDismiss() retry");
						mObtainDialogRetry = false;
						enterObtainLoading();
					} else {
						log.debug("showObtainErrorDlg() onDismiss() not retry, go to init");
						mObtainDialog = null;
						enterInit();
					}
				}
			});
		}

		// Clears any leftover flag, so closing the dialog without pressing retry leads to INIT.
		mObtainDialogRetry = false;

		if (!this.isFinishing()) {
			mObtainDialog.show();
		}
	}

	//////// Relogin error Dialog ////////

	public void showReloginErrorDlg() {
		// The non-retry dismiss path does not null mReloginErrorDialog, so a later call shows the
		// same dialog again instead of building a new one.
		if (mReloginErrorBuilder == null || mReloginErrorDialog == null) {

			mReloginErrorBuilder = new CustomDialogBuilder(this);
			mReloginErrorBuilder.setTitle("开通失败");
			mReloginErrorBuilder.setMessage("网络不给力");
			mReloginErrorBuilder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					log.debug("showReloginErrorDlg() onClick()");

					mReloginErrorDialogRetry = true;

					try {
						mReloginErrorDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mReloginErrorDialog = null;
					}

				}
			});

			mReloginErrorDialog = mReloginErrorBuilder.create();
			mReloginErrorDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							if (mReloginErrorDialogRetry) {
								log.debug("showReloginErrorDlg() onDismiss() retry");

								mReloginErrorDialogRetry = false;
								// Retry from RELOGIN_ERROR starts a new relogin; the claim is not
								// sent again.
								enterReloginLoading();
							} else {
								log.debug("showReloginErrorDlg() onDismiss() not retry, go to init");

								// Back to INIT; the next tap starts a fresh claim.
								enterInit();
							}
						}
					});
		}

		mReloginErrorDialogRetry = false;

		if (!this.isFinishing()) {
			mReloginErrorDialog.show();
		}
	}

	//////// SubAccount Dialog ////////

	public void showSubAccountError() {
		// Built once and not cancelable, so only its button, which finishes the activity, closes
		// it.
		if (mSubAccountDialog == null) {
			mSubAccountDialog = new CustomDialogBuilder(this);

			mSubAccountDialog.setCancelable(false);
			mSubAccountDialog.setTitle("领取失败");
			mSubAccountDialog.setMessage("抱歉，子帐号暂不支持领取");
			mSubAccountDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ObtainPrizeDirectlyAty.this.finish();
				}
			});
		}

		if (!this.isFinishing()) {
			mSubAccountDialog.show();
		}
	}

	//////// Relogin success Dialog ////////

	public void showReloginSuccessDlg(MemberInfo info) {
		if (mReloginDialog == null) {

			CharSequence message = null;
			SpannableString styledMessage = null;

			// Prize type 0 gets a message naming the account with the name highlighted; every
			// other type gets a short message with the prize title.
			if (mPrize.prize.type == 0) {
				// VIP prize

				String name = info._nickname;
				// The nickname falls back to the username when it is null or empty.
				if (name == null || TextUtils.isEmpty(name)) {
					name = info._username;
				}

				// Vip type.
				String vType;
				if (info.vas_type == 2) {
					vType = "温馨提示：你的迅雷会员到期后，白金会员才会生效。更多特权介绍，请点击了解详情。";
				} else {
					vType = "会员特权：支持雷达关注附近的人，迅雷下载加速等，更多特权请点击了解详情。";
				}

				message = "您的帐号“ " + name + " ”，已成功开通" + mPrize.prize.title
						+ " 。\n" + vType;

				styledMessage = new SpannableString(message);
				ForegroundColorSpan fcs = new ForegroundColorSpan(
						this.getResources()
								.getColor(
										R.color.luckybox_scratchcar_relogin_text_highlight));
				// The span covers exactly the name after the six-character prefix: a name "abc"
				// gives start 6 and end 9.
				int start = "您的帐号“ ".length();
				int end = "您的帐号“ ".length() + name.length();
				styledMessage.setSpan(fcs, start, end,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			} else {
				// Not vip prize

				message = "恭喜！你获得了" + mPrize.prize.title + "！";
				styledMessage = new SpannableString(message);
			}

			mReloginDialog = new CustomDialogBuilder(this);

			mReloginDialog.setCancelable(false);
			mReloginDialog.setTitle("领取成功");
			mReloginDialog.setMessage(styledMessage);
			mReloginDialog.setNegativeButton("查看详情", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MemberInfo memberInfo = MemberManager.getInstance().getMemberInfo();

					// The referfrom code comes from the current member info: VIP members with
					// vas_type 2, 3 or 4 get their own code, and all others keep the default.
					String referfrom = "YBA-007";
					if (memberInfo.isVip) {
						switch (memberInfo.vas_type) {
						case 2:
							referfrom = "YBA-008";
							break;
						case 3:
							referfrom = "YBA-009";
							break;
						case 4:
							referfrom = "YBA-010";
							break;
						}
					}
					Intent intent = new Intent(ObtainPrizeDirectlyAty.this,
							ExtensionActivity.class);
					intent.putExtra("isFinishToUserInfo", true);
					intent.putExtra("referfrom", referfrom);
					startActivity(intent);
					finish();
					// LuckyBoxHomeAty.handler is a static field, so it is null-checked before
					// message 0 is sent.
					if (LuckyBoxHomeAty.handler != null)
						LuckyBoxHomeAty.handler.sendEmptyMessage(0);
				}
			});
		}

		if (!this.isFinishing()) {
			mReloginDialog.show();
		}
	}

	//////// Forbidden Dialog ////////

	public void showObtainForbiddenDlg(String title, String message) {
		// The title and message are fixed when the dialog is first built. OBTAIN_FORBIDDEN is
		// final, so within one activity it is reached only once.
		if (mForbiddenDialog == null) {
			mForbiddenDialog = new CustomDialogBuilder(this);

			mForbiddenDialog.setCancelable(false);
			mForbiddenDialog.setTitle(title);
			mForbiddenDialog.setMessage(message);
			mForbiddenDialog.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ObtainPrizeDirectlyAty.this.finish();
				}
			});
		}

		if (!this.isFinishing()) {
			mForbiddenDialog.show();
		}
	}

	//////// Dialog Event ////////

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back while loading returns to INIT and consumes the key. A reply that arrives later is
		// then rejected by the state checks in the enterXXX methods, though its stats are still
		// reported.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			switch (mStatus) {
			case OBTAIN_LOADING:
				enterInit();
				return true;

			case RELOGIN_LOADING:
				enterInit();
				return true;
			}
		}

		return false;
	}

}
