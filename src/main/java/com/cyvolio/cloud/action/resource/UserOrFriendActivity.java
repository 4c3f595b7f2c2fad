/*
 * Shows another user's profile and shared list, and lets the viewer follow, unfollow or report
 * that user. Requests go through FriendService with mStaticHandler as the reply target. The
 * handler's handlers set mWhichPage and then call initAddOrDeleteButton to swap the visible
 * controls. isAttentionEnable blocks a second follow or unfollow while one is in flight. It is
 * cleared before a request and set again by the reply handlers or by a dialog's dismiss listener.
 * The static isAttentionChanged flag is reset in onCreate and set after a successful follow or
 * unfollow, so other code can read it after this screen closes.
 */
package com.cyvolio.cloud.action.resource;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.UserTaskReporter;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.model.UserTask;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;
import com.cyvolio.cloud.service.FriendService;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.CustomDialog.AlertDialogBuilder;
import com.cyvolio.cloud.view.LoadingDialog;

import java.util.Collections;

public class UserOrFriendActivity extends ShareListActivity implements
		OnClickListener {

	/**
	 * Fields used here but not declared, such as mWhichPage, attentionText, userInfo, from,
	 * mListAdapter and mContentList, come from ShareListActivity.
	 */
	private Logger log = new Logger(UserOrFriendActivity.class);
	private LoadingDialog mProgressDialog;
	private LinearLayout menu_LinearLayout;
	private RelativeLayout menu_attation;
	private RelativeLayout menu_report;
	

	/**
	 * Guards the follow and unfollow paths in onClick so only one relation request runs at a time.
	 */
	private boolean isAttentionEnable = true;

	public static boolean isAttentionChanged = false;
	/**
	 * Return code from a follow request that gets its own message and leaves the page state and
	 * buttons unchanged.
	 */
	public static final int ATTENTION_OVER_RANGE = 17;

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity.
	 * Replies are dispatched on msg.what, with msg.arg1 as the return code. onDestroy drops
	 * pending messages so no reply reaches a finished activity.
	 */
	private Handler mStaticHandler = new Handler() {
		public void handleMessage(Message msg) {
			UserOrFriendActivity.this.log.debug("msg rtncode = " + msg.arg1);
			switch (msg.what) {
			case FriendService.MSG_FOLLOW:
				ToastUtil.dismissProgress(mProgressDialog);
				handleAddFriendReturn(msg);
				break;
			case FriendService.MSG_UNFOLLOW:
				ToastUtil.dismissProgress(mProgressDialog);
				handleDeleteFriendReturn(msg);
				break;
			case FriendService.MSG_RELATION:
				// A relation query shows no progress dialog, so there is none to dismiss here.
				handleGetRelationReturn(msg);
				break;
			}
		};
	};

	private CustomDialog mAttentionFailedAlertDialog = null;
	
	/**
	 * arg1 == 0 means the query succeeded, and arg2 == 1 means the viewer already follows the
	 * user. On any other arg1 the page state is kept, but the buttons are still refreshed so they
	 * match it.
	 */
	private void handleGetRelationReturn(Message msg) {
		if (msg.arg1 == 0) {
			if (msg.arg2 == 1) {
				mWhichPage = SharePage.FOLLOW;
			} else {
				mWhichPage = SharePage.UNFOLLOW;
			}
		}
		initAddOrDeleteButton();
	}

	/**
	 * The guard is released first, whatever the result. On failure the page goes back to FOLLOW
	 * because the viewer is still following. The second argument to reportAttentionResult is 1
	 * here and 0 in the follow handler.
	 */
	private void handleDeleteFriendReturn(Message msg) {
		isAttentionEnable = true;
		if (msg.arg1 == 0) {
			isAttentionChanged = true;
			ToastUtil.showToast(UserOrFriendActivity.this, "取消关注成功",
					Toast.LENGTH_SHORT);
			mWhichPage = SharePage.UNFOLLOW;
		} else {
			ToastUtil
					.showToast(UserOrFriendActivity.this, "取消关注失败，请稍后重试，错误码："+msg.arg1,
							Toast.LENGTH_SHORT);
			mWhichPage = SharePage.FOLLOW;
		}
		initAddOrDeleteButton();

	    StatsReporter.getInstance().reportAttentionResult(msg.arg1, 1);
	}

	private void handleAddFriendReturn(Message msg) {
		if (msg.arg1 == 0) {
			mWhichPage = SharePage.FOLLOW;
			initAddOrDeleteButton();
			ToastUtil.showToast(UserOrFriendActivity.this, "添加关注成功",
					Toast.LENGTH_SHORT);
			isAttentionEnable = true;
			isAttentionChanged = true;
		}  else if (msg.arg1 == ATTENTION_OVER_RANGE) {
			isAttentionEnable = true;
			ToastUtil.showToast(UserOrFriendActivity.this, "暂仅支持至多关注500人", Toast.LENGTH_LONG);	
		}else {
			mWhichPage = SharePage.UNFOLLOW;
			initAddOrDeleteButton();
			handleAttentionFailed();
		}
	    StatsReporter.getInstance().reportAttentionResult(msg.arg1, 0);
	}

	/**
	 * UNFOLLOW shows the follow menu and hides attentionText. FOLLOW does the reverse. INVISIBLE,
	 * unlike GONE, keeps attentionText's layout space, so the header does not shift.
	 */
	private void initAddOrDeleteButton() {
		menu_LinearLayout.setVisibility(mWhichPage==SharePage.UNFOLLOW?View.VISIBLE:View.GONE);
		
		attentionText.setVisibility(mWhichPage==SharePage.UNFOLLOW?View.INVISIBLE:View.VISIBLE);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a userInfo extra the screen has nothing to show, so it closes at once.
		userInfo = (MemberInfo) getIntent().getSerializableExtra("userInfo");
		if (userInfo == null) {
			finish();
			return;
		}
		
		// initView must run before initAddOrDeleteButton, which uses menu_LinearLayout.
		initView();	
		
		// Missing extras fall back to from = 2 and is_friend = 0. from is passed on with every
		// follow and unfollow request.
		from = getIntent().getIntExtra("from", 2);
		mListAdapter.setDeletable(false);
		// A logged-out viewer gets the follow menu without a server query. Tapping it then leads
		// to the login screen.
		if(!UserManager.getInstance().isLoggedIn()){
			mWhichPage = SharePage.UNFOLLOW;
			initAddOrDeleteButton();
		}else{
			int isFriend = getIntent().getIntExtra("is_friend", 0);
			if(isFriend == 1){
				mWhichPage = SharePage.FOLLOW;
				initAddOrDeleteButton();				
			}else{
				// The relation is known only when the reply arrives; until then mWhichPage is
				// whatever the superclass left.
				FriendService.getRelation(mStaticHandler, userInfo.userid);
			}
		}

		// Built after the relation query starts; this is safe because the relation reply never
		// touches the progress dialog.
		mProgressDialog = new LoadingDialog(this);

		isAttentionChanged = false;
		
		mContentList.startRefresh();
	}

	private void initView() {

		
		mUserNameText.setText(userInfo._nickname);
		attentionText.setOnClickListener(this);
		menu_LinearLayout = (LinearLayout) findViewById(R.id.menu_LinearLayout);
		
		menu_attation = (RelativeLayout) findViewById(R.id.menu_attation);
		menu_attation.setOnClickListener(this);
		
		menu_report = (RelativeLayout) findViewById(R.id.menu_report);
		menu_report.setOnClickListener(this);
	}

	/**
	 * Asks for confirmation before unfollowing. On confirm it shows progress and sends
	 * unfollow_user_req. The dismiss listener re-enables the guard whichever button closed the
	 * dialog.
	 */
	private void showDeleteDialog() {
		AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
		alertDialogBuilder.setTitle(R.string.delete_friend_ensure);

		alertDialogBuilder.setConfirmButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				ToastUtil.showProgress(mProgressDialog, "正在取消关注...");				
				FriendService.changeRelation(mStaticHandler, "unfollow_user_req",
						userInfo.userid, from);
			}
		});

		alertDialogBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isAttentionEnable = true;
			}
		});
		alertDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_add_or_delete_friend:
			showAddTaskPopWindow(view);
			break;
		case R.id.menu_attation:
			// A tap while a request is pending only shows a wait message.
			if (!isAttentionEnable) {
				ToastUtil.showToast(this, "正在操作中，请稍候...", Toast.LENGTH_LONG);
				return;
			}

			if (netWorkFilter()) {
				// The login redirect returns before the guard is cleared, so the button stays
				// usable afterwards.
				if(!UserManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					break;
				}
				isAttentionEnable = false;
				ToastUtil.showProgress(mProgressDialog, "正在关注...");
				FriendService.changeRelation(mStaticHandler, "follow_user_req",
						userInfo.userid, from);
			}
			break;
		case R.id.menu_report:
			if (netWorkFilter()) {
		        UserTask task = new UserTask();
		        task.gcid="";
				
				UserTaskReporter urporter = new UserTaskReporter(this,mCurrentModuleId);		
				urporter.report(Collections.singletonList(task), userInfo.userid);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a drop-down menu under the anchor with unfollow and report entries. Every entry closes
	 * the popup before acting.
	 */
	private void showAddTaskPopWindow(View anchor) {
		final View view = getLayoutInflater().inflate(R.layout.friend_action_popup, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		OnClickListener pop_menu_listener = new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				switch (v.getId()) {
				case R.id.pop_menu_unmark:
					if (netWorkFilter()) {
						if(!UserManager.getInstance().isLoggedIn()) {
							Intent intent = new Intent(UserOrFriendActivity.this, LoginActivity.class);
							startActivity(intent);
							break;
						}
						showDeleteDialog();
					}

					break;
				case R.id.pop_menu_report:
					// Reuses the report branch of the activity's onClick by passing the
					// menu_report view set up in initView.
					UserOrFriendActivity.this.onClick(menu_report);
					
					break;
				default:
					break;
				}
			}

		};
		view.findViewById(R.id.pop_menu_report).setOnClickListener(pop_menu_listener);
		view.findViewById(R.id.pop_menu_unmark).setOnClickListener(pop_menu_listener);

		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the popup closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(anchor, 0, 0);

	}

	@Override
	protected void initContextualView() {
		mContextualUndoAdapter = new ContextualUndoAdapter<>(mListAdapter);
		mContextualUndoAdapter.attachToListView(mContentList);
		mListAdapter.setUndoAdapter(mContextualUndoAdapter);
		mContentList.setAdapter(mContextualUndoAdapter);
	}

	@Override
	public void onDestroy() {
		// Clears pending replies and closes open dialogs before the superclass teardown.
		mStaticHandler.removeCallbacksAndMessages(null);
		if (mProgressDialog != null) {
			ToastUtil.dismissProgress(mProgressDialog);
		}
		if (mAttentionFailedAlertDialog != null
				&& mAttentionFailedAlertDialog.isShowing()) {
			mAttentionFailedAlertDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Any earlier failure dialog is dismissed first, so at most one is shown. The positive button
	 * retries the follow request.
	 */
	private void handleAttentionFailed() {
		if (mAttentionFailedAlertDialog != null
				&& mAttentionFailedAlertDialog.isShowing()) {
			mAttentionFailedAlertDialog.dismiss();
		}
		AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
		alertDialogBuilder.setTitle(R.string.attention_action_failed);
		alertDialogBuilder.setMessage(R.string.attention_fail_msg);
		alertDialogBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alertDialogBuilder.setPositiveButton(R.string.anew_download,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Set here, before performClick, so the guard in onClick passes without
						// waiting for the dismiss listener.
						isAttentionEnable = true;
						menu_attation.performClick();
					};
				});
		mAttentionFailedAlertDialog = alertDialogBuilder.create();
		mAttentionFailedAlertDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isAttentionEnable = true;
					}
				});
		mAttentionFailedAlertDialog.show();
	}


}
