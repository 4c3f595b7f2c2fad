/*
 * Runs a one-time scratch-card lottery screen. Once a user is logged in, it posts an encrypted
 * lottery request and puts the result text under a scratchable area. After a winning card is fully
 * scratched, it shows a menu action to claim the prize. Claiming either opens a separate dialog
 * (prize type 2) or runs a claim request, then refreshes user info through a self-removing user
 * listener before showing the result dialog. Dialogs are built lazily and cached in fields, and
 * several button handlers reset their field to null so the next call builds the dialog again.
 */
package com.cyvolio.video.business.mine.luckbox;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.MainActivity;
import com.cyvolio.video.business.mine.luckbox.po.LotteryRequestJsonPo;
import com.cyvolio.video.business.mine.luckbox.po.LotteryResponsePo;
import com.cyvolio.video.business.mine.luckbox.po.ObtainPrizeResponsePo;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.user.ui.LoginFragment;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.PhoneUtil;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.widget.CommonDialog;

/**
 * Receives the claim request's response through onResponse and the scratch area's progress through
 * the rubbler callbacks.
 */
public class ScratchCardFragment extends BaseFragment
		implements ObtainPrizeRequestCallBack, RubblerTextView.OnRubblerListener {

	/**
	 * Shown while a claim is running; dismissed on the error, login-failure and user-info-updated
	 * paths.
	 */
	private ProgressDialog progressDialog;
	/**
	 * These four fields are package-private so the generated view injector can assign them.
	 */
	RelativeLayout bodyLayout;
	TextView tipTextView;
	TextView titleTipTextView;
	RubblerTextView scratchAreaTextView;
	
	private XiaomiObtainPrizeDialog xiaomiPrizeDialog;
	private MenuItem obtainPrizeMenuItem;
	/**
	 * Stays null until a lottery response with rtn_code 0 arrives; the touch filter, the claim
	 * menu and obtainPrize all read it.
	 */
	private LotteryResponsePo lotteryResponse;
	private DataTask lotteryTask;
	private DataTask obtainPrizeTask;
	
	@Override
	public void initViewProperty() {
		scratchAreaTextView.setOnRubblerFinishListener(this);
		((BaseActivity)getActivity()).setForbidFinishActivityGesture(true);
		// Returns true, consuming the event, in every case except a logged-in user with a stored
		// lottery result. Side effects fire only on ACTION_DOWN, so one gesture gives at most one
		// toast or one login screen.
		bodyLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				
				boolean intercept = true;
				
				if(UserManager.getInstance().isLogining()) {
					if(e.getAction() == MotionEvent.ACTION_DOWN) {
						showToast(R.string.login_notice_is_logining);
					}
				} else {
					if(!UserManager.getInstance().isLoggedIn()) {
						if(e.getAction() == MotionEvent.ACTION_DOWN) {
							SharedFragmentActivity.startFragmentActivity(getActivity(), LoginFragment.class, null);
						}
					}else {
						if(lotteryResponse != null) {
							intercept = false;
						}
					}
				}
				
				return intercept;
			}
		});
		
		// Stays disabled until showLotteryResult enables it with real result text.
		scratchAreaTextView.setEnabled(false);
	}
	
	@Override
	public void initData() {
		// While login is in progress or no user is logged in, the lottery request waits for
		// initUserListener's next user-info update instead of running now.
		if(UserManager.getInstance().isLogining() || !UserManager.getInstance().isLoggedIn()){
			UserManager.getInstance().addUserListener(initUserListener);
		} else {
			requestLottery();
		}
	}

	/**
	 * Builds the lottery request and, on completion, shows the result and reports it to
	 * statistics.
	 */
	public class ScratchCardLotteryDTask implements DataTask.DataTaskListener {

		@Override
		public void onPrepare(DataTask dataTask) {
			LotteryRequestJsonPo request = new LotteryRequestJsonPo();
			dataTask.setUrl("http://api.example/lottery?encrypt=1");
			
			dataTask.setEncrypted(true);

			dataTask.addParam("command_id", request.Command_id);
			dataTask.addParam("userid", request.user_id);
			dataTask.addParam("sessionid", request.session_id);
			dataTask.addParam("version", PhoneUtil.getVersionCode(VideoApplication.appContext) + "");
			// Besides the query params, the request object is sent as a COMMON-encrypted post
			// body.
			dataTask.setPostBody(DataTask.EncryptType.COMMON, request);
		}

		@Override
		public void onComplete(int statusCode, String fromCache, DataTask dataTask) {
			// A result that arrives after the fragment is no longer visible is dropped: no UI
			// change and no statistics report.
			if (isVisible() == false) {
				return;
			}
			LotteryResponsePo result = dataTask.getResult(LotteryResponsePo.class);
			StatisticalReport report = StatisticalReport.getInstance();
			// Runs before reporting; on failure it finishes the activity, but the report below is
			// still sent.
			showLotteryResult(result);
			// Example: status 200, rtn_code 0 and is_qualified 0 reports 0 with the prize type and
			// title. A nonzero is_qualified reports that value with -2 and an empty title. A
			// nonzero rtn_code reports -1 and -2. A non-200 status or a null result reports the
			// fixed code 1024.
			if(statusCode == 200 && result != null) {
				if(result.rtn_code != 0) {
					report.reportLuckyBox(0, result.rtn_code, dataTask.getCostTime(), -1, -2, "");
				} else {
					if(result.is_qualified == 0) {
						report.reportLuckyBox(0, result.rtn_code, dataTask.getCostTime(), 0, result.prize.type, result.prize.title);
					} else {
						report.reportLuckyBox(0, result.rtn_code, dataTask.getCostTime(), result.is_qualified, -2, "");
					}
				}
			} else {
				report.reportLuckyBox(0, 1024, dataTask.getCostTime(), -1, -2, "");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the fragment's options-menu callbacks are not called, and the claim item
		// never exists.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.inflateView(inflater, container, savedInstanceState, R.layout.luckbox_scratch_card);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.luckbox_menu, menu);
		// Kept so onPrepareOptionsMenu and onBackPressed can read and toggle its visibility.
		obtainPrizeMenuItem = menu.findItem(R.id.action_luckbox_obtain_prize);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_luckbox_obtain_prize:
				obtainPrize();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Recomputed each time the menu is prepared. The item starts hidden because no result is
		// stored yet, and it turns visible only when onRubblerFinish invalidates the menu after a
		// win.
		if (obtainPrizeMenuItem != null) {
			if (lotteryResponse != null && lotteryResponse.hasWon()) {
				obtainPrizeMenuItem.setVisible(true);
			} else {
				obtainPrizeMenuItem.setVisible(false);
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.scratch_card_header_title);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both listeners are removed here because each removes itself only after its own event,
		// and it could otherwise still call back after destroy.
		UserManager.getInstance().removeUserListener(initUserListener);
		UserManager.getInstance().removeUserListener(prizeUserListener);
	}
	
	@Override
	public boolean onBackPressed() {
		// An unclaimed win gets the exit-after-win dialog; a rubbed card gets the plain exit
		// confirmation; otherwise returns false so the default back handling runs.
		if (obtainPrizeMenuItem.isVisible()) {
			showExitAfterWinDialog();
			return true;
		} else if (scratchAreaTextView.hasRubbed()) {
			showExitConfirmDialog();
			return true;
		}
		return false;
	}
	
	private void obtainPrize() {
		// Prize type 2 only opens its own dialog, with no network check. Any other prize needs the
		// network, shows the progress dialog and runs the claim task, whose result returns through
		// onResponse.
		if (lotteryResponse != null && lotteryResponse.prize != null
				&& lotteryResponse.prize.type == 2) {
			if (xiaomiPrizeDialog == null) {
				xiaomiPrizeDialog = new XiaomiObtainPrizeDialog(getActivity());
			}
			xiaomiPrizeDialog.show();
		} else {
			if (!NetUtil.isNetAvailable(getActivity())) {
				handleObtainPrizeError();
				return;
			}
			progressDialog = DialogUtil.createProgressDialog(getActivity(), null, "领取奖品…", null);
			progressDialog.show();
			obtainPrizeTask = createDataTask(new ObtainPrizeDTask(null, null, null, this));
			obtainPrizeTask.execute();
		}
	}

	@Override
	public void onResponse(ObtainPrizeResponsePo response) {
		if (!isVisible())
			return;
		// On success the progress dialog stays up while user info refreshes; prizeUserListener
		// then either shows the prize dialog or the login-failed dialog.
		if (response != null && response.rtn_code == 0) {
			if (!NetUtil.isNetAvailable(getActivity())) {
				handleLoginFailure();
				return;
			}
			UserManager.getInstance().addUserListener(prizeUserListener);
			UserManager.getInstance().refreshUserInfo();
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			handleObtainPrizeError();
		}
	}

	@Override
	public void onScratchStart() {
		
	}

	@Override
	public void onScratchBegin() {
		// Hides the title hint as soon as scratching begins.
		titleTipTextView.setVisibility(View.GONE);
	}

	@Override
	public void onRubblerFinish() {
		// Sends an analytics event each time the scratch area reports it is finished.
		MobclickAgent.onEvent(getActivity(), "LotteryActivity");
		if (lotteryResponse != null && lotteryResponse.hasWon()) {
			// A losing card leaves the menu as is, so the claim item stays hidden.
			refreshOptionsMenu();
		}
	}

	// Lets the obtain-prize menu item appear once a prize has been won
	private void refreshOptionsMenu() {
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Sub-accounts get a dialog whose button finishes the activity. Other users get the network
	 * dialog, which offers exit or another obtainPrize attempt.
	 */
	private void handleObtainPrizeError() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (UserManager.getInstance().getUser().isSubAccount) {
			showSubAccountDialog();
		} else {
			showNetworkExitDialog();
		}
	}

	/**
	 * Repeats the success tail of onResponse; it is called when the login-failed dialog is
	 * dismissed through its retry button.
	 */
	private void retryUserUpdate() {
		if (!NetUtil.isNetAvailable(getActivity())) {
			handleLoginFailure();
			return;
		}
		UserManager.getInstance().addUserListener(prizeUserListener);
		UserManager.getInstance().refreshUserInfo();
	}

	private void handleLoginFailure() {
		progressDialog.dismiss();
		showLoginFailedDialog();
	}

	private void onUserInfoUpdated(UserPo userInfo) {
		progressDialog.dismiss();
		showPrizeDialog(userInfo);
	}
	
	/**
	 * Each call creates and runs a new task and replaces the stored one.
	 */
	private void requestLottery() {
		lotteryTask = createDataTask(new ScratchCardLotteryDTask());
		lotteryTask.execute();
	}

	private void showLotteryResult(LotteryResponsePo data) {
		// A null response or a nonzero rtn_code shows a toast and closes the activity. Otherwise
		// it stores the response, fills and prepares the scratch area, and reveals the body and
		// tip.
		if (data == null || data.rtn_code != 0) {
			ToastUtil.showToast(getActivity(), "接口请求失败!");
			getActivity().finish();
		} else {
			lotteryResponse = data;
			scratchAreaTextView.setEnabled(true);
			scratchAreaTextView.setText(lotteryResponse.getScratchAeraText());
			scratchAreaTextView.initRubbler();
			bodyLayout.setVisibility(View.VISIBLE);
			tipTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One-shot listener: it removes itself after a login failure or a user-info update.
	 * Registration happens in onResponse and retryUserUpdate.
	 */
	public UserManager.UserListener prizeUserListener = new UserManager.UserListener() {
		
		@Override
		public void onUserLoginInProgress() {
		}

		@Override
		public void onUserLogin(UserPo response) {
		}

		@Override
		public void onUserLoginFailed(int errorCode) {
			handleLoginFailure();
			UserManager.getInstance().removeUserListener(this);
		}

		@Override
		public void onUserLogout() {
		}

		@Override
		public void onUpdateUserInfo(UserPo response) {
			onUserInfoUpdated(response);
			UserManager.getInstance().removeUserListener(this);
		}
	};

	/**
	 * Waits for the first user-info update, then requests the lottery and removes itself. Login
	 * failure and logout are ignored, so the lottery request waits for a later update.
	 */
	private UserManager.UserListener initUserListener = new UserManager.UserListener() {
		
		@Override
		public void onUserLoginInProgress() {
		}

		@Override
		public void onUserLogin(UserPo response) {
		}

		@Override
		public void onUserLoginFailed(int errorCode) {
		}

		@Override
		public void onUserLogout() {
		}

		@Override
		public void onUpdateUserInfo(UserPo response) {
			requestLottery();
			UserManager.getInstance().removeUserListener(this);
		}
	};

	private CommonDialog loginFailedDialog = null;
	/**
	 * Set by a button click just before the dialog is dismissed, so the shared dismiss listener
	 * can tell retry apart from other dismissals.
	 */
	private boolean retryClicked = false;
	private CommonDialog prizeResultDialog = null;
	private CommonDialog subAccountDialog = null;
	private CommonDialog networkExitDialog = null;
	private boolean exitRetryClicked = false;
	private CommonDialog exitConfirmDialog = null;
	private CommonDialog exitAfterWinDialog = null;
	
	public void showLoginFailedDialog() {
		if (loginFailedDialog == null) {
			loginFailedDialog = DialogUtil.createDialog(
					getActivity(), "开通失败",
					"网络不给力", "重试",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The flag is set before dismissing, because onDismiss runs from the
							// dismiss call and reads it. The finally block clears the field so the
							// next call rebuilds the dialog.
							retryClicked = true;
							try {
								loginFailedDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								loginFailedDialog = null;
							}
						}
					}, null, null);
			loginFailedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// A dismissal without retry, such as a cancel, only closes the progress
					// dialog.
					if (retryClicked) {
						retryClicked = false;
						retryUserUpdate();
					} else {
						progressDialog.dismiss();
					}
				}
			});
		}
		// Cleared on every show, so a stale true from an earlier dialog cannot trigger a retry.
		retryClicked = false;
		loginFailedDialog.show();
	}

	public void showPrizeDialog(UserPo userInfo) {
		if (prizeResultDialog == null) {
			// Prize type 0 gets a message with the account name highlighted; any other type gets a
			// short congratulation with the prize title.
			if (lotteryResponse.prize.type == 0) {
				String nickname = userInfo.nickName;
				// Falls back to userName when the nickname is null or empty.
				if(nickname == null || TextUtils.isEmpty(nickname)) {
					nickname = userInfo.userName;
				}
				// vasType 2 picks the first tip text; every other value picks the second.
				String tipText = userInfo.vasType == 2 ?
						"温馨提示：你的迅雷会员到期后，白金会员才会生效。更多特权介绍，请点击了解详情。" :
						"会员特权：支持雷达关注附近的人，迅雷下载加速等，更多特权请点击了解详情。";
				String string = "您的帐号“ " + nickname + " ”，已成功开通"
						+ lotteryResponse.prize.title + " 。\n"
						+ tipText;
				SpannableString ss = new SpannableString(string);
				ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.luckybox_scratchcar_relogin_text_highlight));
				// The span starts right after the six-character prefix. Example: nickname "abc"
				// spans characters 6 to 9, which is exactly the inserted name.
				ss.setSpan(span, "您的帐号“ ".length(), "您的帐号“ ".length() + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				prizeResultDialog = DialogUtil
						.createDialog(getActivity(),
								"开通成功", ss,
								"查看详情",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent toMainActivity = new Intent(
												getActivity(),
												MainActivity.class);
										getActivity().startActivity(toMainActivity);
									}
								}, null, null);
				prizeResultDialog.setCancelable(false);
			} else {
				SpannableString string = new SpannableString("恭喜！你获得了" + lotteryResponse.prize.title);
				prizeResultDialog = DialogUtil
						.createDialog(getActivity(),
								"领取成功", string,
								"查看详情",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent toMainActivity = new Intent(
												getActivity(),
												MainActivity.class);
										getActivity().startActivity(toMainActivity);
									}
								}, null, null);
			}
		}
		// Applies to both branches. The dialog is cached, so later calls reuse the text built from
		// the first userInfo.
		prizeResultDialog.setCancelable(false);
		prizeResultDialog.setCanceledOnTouchOutside(false);
		prizeResultDialog.show();
	}

	public void showSubAccountDialog() {
		if (subAccountDialog == null) {
			subAccountDialog = DialogUtil.createDialog(
					getActivity(), "领取失败",
					"抱歉，子帐号暂不支持领取", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The only button closes the whole activity.
							getActivity().finish();
						}
					}, null, null);
		}
		subAccountDialog.show();
	}

	public void showNetworkExitDialog() {
		if (networkExitDialog == null) {
			networkExitDialog = DialogUtil.createDialog(
					getActivity(), "开通失败",
					"网络不给力，请重新试试！", "退出",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Exit closes the activity; the finally block nulls the field even if
							// dismiss or finish throws.
							try {
								dialog.dismiss();
								getActivity().finish();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								networkExitDialog = null;
							}
						}
					}, "重试",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry sets the flag and dismisses; the dismiss listener then calls
							// obtainPrize again.
							exitRetryClicked = true;
							try {
								networkExitDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								networkExitDialog = null;
							}
						}
					});
			networkExitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (exitRetryClicked) {
						exitRetryClicked = false;
						obtainPrize();
					}
				}
			});
		}
		// Reset before each show so only a retry click during this showing triggers obtainPrize.
		exitRetryClicked = false;
		networkExitDialog.setCancelable(false);
		networkExitDialog.setCanceledOnTouchOutside(false);
		networkExitDialog.show();
	}

	/**
	 * Exit finishes the activity, and the other button only closes the dialog; both null the
	 * field, so the next back press builds it again.
	 */
	public void showExitConfirmDialog() {
		if (exitConfirmDialog == null) {
			exitConfirmDialog = DialogUtil.createDialog(
					getActivity(), "确定要退出吗？",
					"一旦退出，本次刮刮乐就会作废哦，还是试试手气吧!", "退出",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
								getActivity().finish();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								exitConfirmDialog = null;
							}
						}
					}, "试试手气",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								exitConfirmDialog = null;
							}
						}
					});
			exitConfirmDialog.setCancelable(false);
			exitConfirmDialog.setCanceledOnTouchOutside(false);
		}
		exitConfirmDialog.show();
	}

	/**
	 * The claim button dismisses the dialog and goes straight into obtainPrize; exit finishes the
	 * activity and gives up the prize.
	 */
	public void showExitAfterWinDialog() {
		if (exitAfterWinDialog == null) {
			exitAfterWinDialog = DialogUtil.createDialog(
					getActivity(), "确定要退出吗？",
					"你还未领取本次中奖哦，退出该刮刮乐就会作废，还是先领取吧!", "退出",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
								getActivity().finish();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								exitAfterWinDialog = null;
							}
						}
					}, "立刻领取",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								dialog.dismiss();
								obtainPrize();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								exitAfterWinDialog = null;
							}
						}
					});
			exitAfterWinDialog.setCancelable(false);
			exitAfterWinDialog.setCanceledOnTouchOutside(false);
		}
		exitAfterWinDialog.show();
	}
}
