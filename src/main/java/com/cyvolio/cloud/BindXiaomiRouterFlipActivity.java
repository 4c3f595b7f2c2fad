/*
 * Shows a three-page intro carousel that advances itself, then either binds the router or skips
 * straight to the cloud-play screen. The pager adapter reports a huge page count and maps each
 * position onto one of three inflated views. Each page selection updates the dot indicators and
 * reschedules autoSelect on mCallBackHandler. Binding hands mCallBackHandler to
 * RemoteControlManager, and its message 6008 leads on success to a member refresh (message 4000)
 * or the play screen, and on failure to a retry dialog. Every exit runs startXlCloudPlayActivity,
 * which finishes this activity.
 */
package com.cyvolio.cloud;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvolio.cloud.action.login.LoginActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.util.AppUtils;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class BindXiaomiRouterFlipActivity extends BaseActivity implements
		View.OnClickListener, UserManager.LoginStateListener {
	Logger log = new Logger(BindXiaomiRouterFlipActivity.class);

	/**
	 * Sizes BGs and LVS and is the modulus for mapping pager positions to pages, so it must match
	 * the three layouts, the three drawables and the three cursor views.
	 */
	private int offset_size = 3; // 偏移量

	private Button mBtnBind;
	private Button mBtnJump;

	private ImageView[] BGs; // 小图标
	private ViewPager mPager;

	private View[] LVS; // 滑动图片

	private List<View> listViews;
	
	private int[] fipImage = { R.layout.xiaomi_flip1, R.layout.xiaomi_flip2,
			R.layout.xiaomi_flip3 }; // 引导图图片

	private int[] LoadImageFirst = { R.drawable.xiaomi_flip1,
			R.drawable.xiaomi_flip2, R.drawable.xiaomi_flip3 };

	private BindPageChangeListener onPageChangeListener;
	/**
	 * Holds the raw pager position, such as 300, not a page index from 0 to 2.
	 */
	private int currentPage = 0;

	private View view;

	/**
	 * X coordinate of the last ACTION_DOWN on the pager, read back at ACTION_UP to measure the
	 * swipe.
	 */
	float startX = 0.0F;

	/**
	 * Read from the "toband" extra, default true; it decides whether btn_bind starts binding or
	 * goes straight to the play screen.
	 */
	private boolean toband = true;
	private UserManager mDEEtmManager;
	private LoadingDialog mProgressDialog;
	private String mBindSuccessTipStr = "恭喜！绑定小米路由器成功！";
	private String from;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xlshare_xiaomi_router_flip_view);
		// When no "from" extra is passed this stays null, and dispatchKeyEvent then swallows the
		// back key.
		from = getIntent().getStringExtra("from");
		toband = getIntent().getBooleanExtra("toband", true);
		
		initTextView();

		mDEEtmManager = UserManager.getInstance();
		mProgressDialog = new LoadingDialog(this);
		
		RemoteControlManager.getInstance().setRefreshEnabled(true);
	}

	private void initTextView() {
		mBtnBind = (Button) findViewById(R.id.btn_bind);
		mBtnBind.setOnClickListener(this);
		mBtnJump = (Button) findViewById(R.id.btn_jump);
		mBtnJump.setOnClickListener(this);
		
		// In bind mode the jump button offers the skip; in use mode btn_bind already leads to the
		// play screen, so the jump button is hidden.
		if(toband) {
			mBtnBind.setText(R.string.xiaomi_loginbind_soon);
		}
		else {
			mBtnBind.setText(R.string.xiaomi_use_soon);
			mBtnJump.setVisibility(View.INVISIBLE);
		}

		BGs = new ImageView[offset_size];
		BGs[0] = (ImageView) findViewById(R.id.cursor1);
		BGs[1] = (ImageView) findViewById(R.id.cursor2);
		BGs[2] = (ImageView) findViewById(R.id.cursor3);

		listViews = new ArrayList<View>();
		LVS = new View[offset_size];
		for (int i = 0; i < offset_size; i++) {
			// Each dot gets its own listener that holds its index, so tapping dot i jumps to page
			// i.
			BGs[i].setOnClickListener(new IndexClickListener(i));
			LayoutInflater lf = getLayoutInflater();
			// Inflated with no parent because the adapter attaches each view to the pager later.
			LVS[i] = lf.inflate(fipImage[i], null);
			LVS[i].setBackgroundResource(LoadImageFirst[i]);
			listViews.add(LVS[i]);
		}
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					float endX = event.getX();
					float offset = endX - startX;
					log.info("onTouch=" + offset + ",currentPage="
							+ currentPage);
					if (offset < 0
							&& Math.abs(offset) > AppConfig.screenWidth / 4
							&& currentPage == offset_size - 1) {
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event to the pager, so swiping still works after the
				// offset is logged.
				return false;
			}
		});
		onPageChangeListener = new BindPageChangeListener();
		mPager.setAdapter(new BindPagerAdapter(listViews));
		// Starts at 3 * 100 = 300, which is a multiple of three and so shows the first page (300 %
		// 3 = 0), leaving 300 positions to the left for swiping backwards.
		mPager.setCurrentItem(listViews.size() * 100);
		mPager.setOnPageChangeListener(onPageChangeListener);
		// The listener is attached after setCurrentItem, so it is called here by hand to draw the
		// first dot and start the auto-advance timer.
		onPageChangeListener.onPageSelected(0);
	}

	// 自动翻到下一页
	private Runnable autoSelect = new Runnable() {

		@Override
		public void run() {
			// Moves one raw position forward; the adapter's modulo wraps the view, e.g. 302 (third
			// page) goes to 303, which shows the first page again.
			int i = mPager.getCurrentItem() + 1;
			mPager.setCurrentItem(i, true);
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending autoSelect so it cannot move the pager after the activity is gone.
		mCallBackHandler.removeCallbacks(autoSelect);
		mDEEtmManager.removeLoginStateListener(this);
		super.onDestroy();
	}

	/**
	 * Builds the launcher's install-shortcut broadcast, pointing at LoadingActivity with the app
	 * name and icon; the "duplicate" extra set to false asks the launcher not to add a second
	 * copy.
	 */
	private void addShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		String name = getString(R.string.app_name);
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(this, R.drawable.icon);
		Intent intent = new Intent(this, LoadingActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName("com.cyvolio.cloud", LoadingActivity.class.getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		shortcut.putExtra("duplicate", false);
		sendBroadcast(shortcut);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jump:
			startXlCloudPlayActivity(false);
			break;
		case R.id.btn_bind:
			if(toband) {
				//绑定小米路由器
				if(mDEEtmManager.isLoggedIn()) {
					startBindXiaomiRouter();
				}
				else {
					mDEEtmManager.addLoginStateListener(this);
					startLoginActivity();
				}
			}
			else {
				//直接使用云播放
				startXlCloudPlayActivity(false);
			}
			break;
		default:
			break;
		}

	}

	private void startBindXiaomiRouter() {
		// The loading dialog stays up until mCallBackHandler gets the bind result, or the refresh
		// result if a membership was granted.
		AppUtils.showLoading(mProgressDialog, "正在绑定小米路由器");
		
		RemoteControlManager manager = RemoteControlManager.getInstance();
		RemoteControlManager.XiaomiRouterInfo info = manager.getXiaomiRouterInfo();
		// Without router info, empty key and user name are passed on.
		String key = "";
		String usrname = "";
		if(info != null) {
			key = info.key;
			usrname = info.userName;
		}
		manager.bindXiaomiRouter(key, usrname, mCallBackHandler);
	}

	private void startLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("from", "SettingActivity");
		intent.putExtra("INTENT_DATA_SHOW_LOGINSUCESS_TOAST", false);
		this.startActivity(intent);
	}

	public class IndexClickListener implements View.OnClickListener {
		private int index = 0;

		public IndexClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Rounds the current position down to the start of its group of three and adds the
			// tapped index, e.g. from 301 tapping dot 2 gives 301 - 1 + 2 = 302.
			mPager.setCurrentItem(mPager.getCurrentItem() - mPager.getCurrentItem() % offset_size + index);
		}
	}

	public class BindPagerAdapter extends PagerAdapter {
		public List<View> views;

		public BindPagerAdapter(List<View> views) {
			this.views = views;
		}

		public int getFirstPosition() {
			return 0;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE makes the carousel practically endless; positions are mapped onto
			// the three views by modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			// One view serves many positions, so it is detached before being added again, because
			// a view can have only one parent.
			View pView = views.get(position % views.size());
			pViewPager.removeView(pView);
			pViewPager.addView(pView, 0);
			// Returns the same view object that was added, so isViewFromObject's identity check
			// matches it.
			return views.get(position % views.size());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public class BindPageChangeListener implements ViewPager.OnPageChangeListener {

		/*
		 * 当滑动状态改变时调用
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		/*
		 * 当新的页面被选中时调用
		 */
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			for (int i = 0; i < offset_size; i++) {
				// position % 3 picks the highlighted dot, e.g. position 304 lights dot 1.
				BGs[i].setImageResource(i == position % offset_size ? R.drawable.current_circle
						: R.drawable.circle);
			}
			// Removing before posting keeps only one timer pending, so a manual swipe restarts the
			// 2.5-second countdown.
			mCallBackHandler.removeCallbacks(autoSelect);
			mCallBackHandler.postDelayed(autoSelect, 2500);
		}

		/*
		 * 当前页面被滑动时调用
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

	}

	/**
	 * result 0 means the refresh succeeded and the dialog names the member's user name; any other
	 * value offers a retry that shows loading again and loops back through message 4000.
	 */
	private void showFreshMemberInfoDialog(int result) {
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
				this);
		String msg;
		if (result == 0) {
			msg = "恭喜！您的帐号"
					+ UserManager.getInstance().getMemberInfo()._username
					+ "已成功领取365天迅雷白金会员！";
			builder.setPositiveButton("立刻体验", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startXlCloudPlayActivity(true);
				}
			});

		} else {
			msg = "杯具！刷新用户信息失败，是否重试？";
			builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					AppUtils.showLoading(mProgressDialog, "正在刷新用户信息");
					refreshMemberInfo();
				}
			});
		}

		// Not cancelable, so the user must pick a button and each path has a defined next step.
		builder.setCancelable(false);
		builder.setMessage(msg);
		builder.show();
	}

	/**
	 * Shown after a successful bind without a granted membership when the account is a
	 * sub-account; however the dialog is dismissed, the dismiss listener opens the play screen as
	 * bound.
	 */
	private void showSubAccoutNotPresentDialog() {
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
				this);
		builder.setTitle(mBindSuccessTipStr);
		builder.setMessage("温馨小提示，子账号暂不支持会员赠送活动");
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.build();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				startXlCloudPlayActivity(true);
			}
		});
		dialog.show();
	}

	/**
	 * Code 63 gets only an acknowledge button that leads to the play screen as unbound; any other
	 * code appears in the message, with retry running the bind again and cancel going to the play
	 * screen unbound.
	 */
	private void onBindFailed(int result) {
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
				this);

		String msg;
		// 63: 路由器已被其他帐号绑定
		if(result == 63) {
			msg = "该小米路由已经被其他迅雷帐号绑定！";
			builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startXlCloudPlayActivity(false);
				}
			});
		}
		else {
			msg = "杯具！没绑定上路由(" + result + ")，是否重试？";
			builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startBindXiaomiRouter();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startXlCloudPlayActivity(false);
				}
			});
		}

		builder.setCancelable(false);
		builder.setMessage(msg);
		builder.show();
	}

	/** The member callback posts the refresh result to mCallBackHandler as what 4000. */
	private final UserManager.MemberCallback memberRefreshed = new UserManager.MemberCallback() {
		@Override
		public void onResult(int errorCode) {
			mCallBackHandler.obtainMessage(4000, errorCode, 0).sendToTarget();
		}
	};

	/**
	 * The refresh result comes back through memberRefreshed as message 4000 on mCallBackHandler.
	 */
	private void refreshMemberInfo() {
		UserManager.getInstance().addMemberCallback(memberRefreshed);
		UserManager.getInstance().refresh();
	}

	/**
	 * bindSuccess tells the play screen whether a bind just succeeded; finish() removes this
	 * screen from the back stack.
	 */
	private void startXlCloudPlayActivity(boolean bindSuccess) {
		Intent intent = new Intent(this, XlCloudPlayActivity.class);
		intent.putExtra("is_from_bind_xiaomi_router", bindSuccess);
		this.startActivity(intent);
		finish();
	}
	
	private Handler mCallBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新会员信息的结果
			case 4000:
				AppUtils.hideLoading(mProgressDialog);
				// arg1 carries the error code passed to memberRefreshed.onResult.
				int result = msg.arg1;
				showFreshMemberInfoDialog(result);
				break;
			// 绑定小米路由器的结果
			case 6008:{
				int ret_code = msg.arg1;
				switch(ret_code) {
				case 0:{
					Bundle data = msg.getData();
					// When the bind granted a membership the loading dialog stays up through the
					// member refresh instead of being hidden here.
					boolean present_vip = data.getBoolean("present_vip", false);
					//如果是送会员
					if(present_vip) {
						refreshMemberInfo();
					} else {
						// Disables btn_bind so a second bind cannot start while the dialog or
						// screen change is pending.
						mBtnBind.setEnabled(false);
						AppUtils.hideLoading(mProgressDialog);
						// 6: 子账号
						boolean isSub = (msg.arg2 == 6);
						if (isSub) {
							showSubAccoutNotPresentDialog();
						} else {
							startXlCloudPlayActivity(true);
							AppUtils.showToast(BindXiaomiRouterFlipActivity.this, mBindSuccessTipStr, Toast.LENGTH_SHORT);
						}
					}
					break;
				}
				default:{
					AppUtils.hideLoading(mProgressDialog);
					onBindFailed(ret_code);
					break;
				}
				}
				break;
			}
			default:
					break;
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is swallowed only when the screen was opened without a "from" extra; otherwise it
		// behaves normally.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && from==null){
			
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onChange(UserManager.LoginState oldState, UserManager.LoginState newState, Object data) {
		// runOnUiThread keeps the bind start, which shows a dialog, on the UI thread, whichever
		// thread reports the login.
		if(newState == UserManager.LoginState.LOGINED) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startBindXiaomiRouter();
				}
			});
		}
	}

}
