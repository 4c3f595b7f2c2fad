/*
 * Displays a list of shared videos passed in through the launching intent's extras: a title, a
 * description and a WXShareVideoList parcel. handleIntent checks these extras and whether the
 * share has expired, then shows either the info panel or the list. Tapping an item or choosing the
 * swipe "collect" action first requires network access and a logged-in user; otherwise
 * requestLogin starts an auto-login or opens LoginActivity. Taps open items with task_type 6 in
 * VodBtListActivity and hand all others to PlayerLauncher. Collect builds play records for
 * VodPlayManager, whose result returns as message 7010 through mHandler to MiniMessageListener.
 * The static mCurrentTopAty and the WXEntryActivity flags are shared state that outlives each
 * instance.
 */
package com.cyvolio.cloud.wxapi;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.XlShareApplication;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.action.vodplay.VodBtListActivity;
import com.cyvolio.cloud.action.vodplay.VodErrorHandler;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter.ItemActionListener;
import com.cyvolio.cloud.manager.FreeDaysManager;
import com.cyvolio.cloud.manager.FreeDaysManager.FreeDaysListener;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.UserManager.LoginState;
import com.cyvolio.cloud.manager.UserManager.LoginStateListener;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.model.playrecord.BtPlayRecord;
import com.cyvolio.cloud.model.playrecord.UrlPlayRecord;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.util.MessageHandler.MessageCallback;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

import com.cyvolio.cloud.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//展示微信中分享的视频列表，可点击播放或收藏。

public class MiniShowSharedVideo extends BaseActivity implements DialogInterface.OnKeyListener, View.OnClickListener, 
								AbsListView.OnScrollListener, AdapterView.OnItemClickListener , ItemActionListener<WXShareVideo>, LoginStateListener, FreeDaysListener{
	private static final Logger log = new Logger(MiniShowSharedVideo.class);
	private ImageView mTopBarBackBtn;              // 返回按钮
	private LoadingDialog mProgressDialog;
	/**
	 * Passed to the player, the BT list screen and VodErrorHandler so they know which screen
	 * started them.
	 */
	protected ModuleId mCurrentModuleId = ModuleId.WeiXinShare;
	
	private ShareVideoListAdapter mListAdapter;
	private ListView mContentList;
	/**
	 * Wraps mListAdapter, and it is this wrapper, not mListAdapter, that the ListView actually
	 * uses.
	 */
	protected ContextualUndoAdapter<WXShareVideo> mContextualUndoAdapter; // 滑动删除控制器
	
	// 视频播放
	private PlayerLauncher mPlayUrlHandleAdapter;
	
	private TextView mInfoText;               //错误提示 text
	private ImageView mInfoIcon;              //错误提示 icon
	private RelativeLayout mInfo;             //错误提示 panel
	
	protected MessageHandler mHandler;
	private MiniMessageListener msgListener = new MiniMessageListener();
	private VodPlayManager mVodPlayManager;
	/**
	 * After a valid intent, handleIntent makes extInfo and mVideoInfo refer to the same object.
	 */
	private WXShareVideoList extInfo;

	private WXShareVideoList mVideoInfo;
	private String mTitle, mDesc;
	private long timeCreate;
	/**
	 * Shown during auto-login; its key listener is this activity, so pressing back on it stops
	 * waiting for the login result.
	 */
	private LoadingDialog mDialog;
	
	/**
	 * Static, so it is shared by every instance and kept across activity restarts; setTaskTopAty
	 * writes it and getTaskTopAtyClassName reads it.
	 */
	private static TopActivity mCurrentTopAty = TopActivity.NONE;
	
	public static void setTaskTopAty(TopActivity aty){
		mCurrentTopAty = aty;
	}
	
	public enum TopActivity {
		NONE, MiniShowSharedVideo, VodBtListActivity
	}

	/**
	 * Returns null when the value is NONE.
	 */
	public static Class<?> getTaskTopAtyClassName(){
		Class<?> className = null;
		switch (mCurrentTopAty) {
		case MiniShowSharedVideo:
			className = MiniShowSharedVideo.class;
			break;
		case VodBtListActivity:
			className = VodBtListActivity.class;
			break;
		default:
			break;
		}
		
		return className;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept so onResume can log how long startup took.
		timeCreate = System.currentTimeMillis();
		log.log("[MiniShowSharedVideo] onCreate() come from WXEntry time=" + (timeCreate - XlShareApplication.lastActiveTime));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mini_show_shared_video);
		log.log("[MiniShowSharedVideo] onStart()");
		// Paired with resume() and currentIndex = -1 in onDestroy.
		XlShareApplication.instance.pause();
		XlShareApplication.instance.currentIndex = getTaskId();
		mTopBarBackBtn = (ImageView) findViewById(R.id.mini_show_shared_video_top_bar_back_iv);
		mTopBarBackBtn.setOnClickListener(this);
		mInfo = (RelativeLayout) findViewById(R.id.mini_show_shared_video_info_panel);
		mInfoText = (TextView) findViewById(R.id.mini_show_shared_video_info_panel_text_tv);
		mInfoIcon = (ImageView) findViewById(R.id.mini_show_shared_video_info_panel_image_iv);
		mProgressDialog = new LoadingDialog(this);
		mHandler = new MessageHandler(msgListener);
		
		mVodPlayManager = VodPlayManager.getInstance();
		mPlayUrlHandleAdapter = new PlayerLauncher(this);
		mListAdapter = new ShareVideoListAdapter(this);
		mContentList = (ListView) findViewById(R.id.mini_show_shared_video_list_lv);
		mContentList.setOnItemClickListener(this);
		mContentList.setOnScrollListener(this);
		// Order matters: the undo adapter wraps the list adapter, gets this activity as its action
		// listener and a back-reference from it, and only then is attached and set on the
		// ListView.
		mContextualUndoAdapter = new ContextualUndoAdapter<WXShareVideo>(mListAdapter);
		mContextualUndoAdapter.setItemActionListener(this);
		mListAdapter.setUndoAdapter(mContextualUndoAdapter);
		mContextualUndoAdapter.attachToListView(mContentList);
		mContentList.setAdapter(mContextualUndoAdapter);
		mDialog = new LoadingDialog(this);
		mDialog.setOnKeyListener(this);
		
		// Must be created before the listener is registered, because onChange(int,int,int) calls
		// showMoreDays on it.
		mFreeDaysManager = new FreeDaysManager(this); 
		FreeDaysManager.registerListener(this);
		
		// May call finish() when the extras are missing or incomplete.
		handleIntent();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		log.log("[MiniShowSharedVideo] onNewIntent()");
		// Without setIntent, handleIntent would read the old intent through getIntent().
		setIntent(intent);
		handleIntent();
	}
	
	/**
	 * Any missing title, description or extinfo parcel finishes the activity without showing
	 * anything.
	 */
	private void handleIntent() {
		Intent data = getIntent();
		Bundle bundle = data.getExtras();
		if(bundle == null){
			finish();
		}else{
			mTitle = bundle.getString("showmsg_title");
			mDesc = bundle.getString("showmsg_description");
			extInfo = bundle.getParcelable("showmsg_extinfo");
			//非法请求
			if (mTitle == null || mDesc == null || extInfo == null) {
				log.log("[MiniShowSharedVideo] mTitle == null || mDesc == null || extInfo == null");
				finish();
			}else{
				//判断是否已经过期
				mVideoInfo = extInfo;
				long now = System.currentTimeMillis();
				// Both values are added and compared with currentTimeMillis, so they must be in
				// milliseconds. For example, a timeout of 86400000 and a creation time of 1000
				// give time_end 86401000; once now reaches that value, the share counts as
				// expired.
				long time_end = mVideoInfo.timeout + mVideoInfo.wx_msg_created_time;
				if(time_end <= now){
					// Formats the expiry as month, day, hour and minute for the notice.
					SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH:mm", Locale.CHINESE);
					String timeStr = format.format(new Date(time_end));
					mInfoIcon.setImageResource(R.drawable.mini_show_shared_video_info_deleted);
					showInfo("该分享已于" + timeStr +"自动销毁\n跪求别人再分享一次吧");
				}else{
					if(mVideoInfo.video_list.size() == 0){//没有视频资源，直接提示错误
						mInfoIcon.setImageResource(R.drawable.img_channel_renovate_lose);
						showInfo("分享的结果为空");
					}else{
						for(WXShareVideo info:mVideoInfo.video_list){
							log.log("[MiniShowSharedVideo] handleIntent() " + info.file_name);
						}
						//修改backstack
						WXEntryActivity.isMiniRunning = true;
						WXEntryActivity.runningProtocolName = "wx_shared_video";
						WXEntryActivity.msgIdBeingHandling = mVideoInfo.wx_msg_id;
						
						// The reverse of showInfo: hides the panel and shows the list.
						mInfo.setVisibility(View.GONE);
						mContentList.setVisibility(View.VISIBLE);
						mListAdapter.setData(mVideoInfo.video_list);
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		log.log("[MiniShowSharedVideo] onDestroy()");
		log.log("[MiniShowSharedVideo] 被消灭了！！");
		XlShareApplication.instance.resume();
		XlShareApplication.instance.currentIndex = -1;
		WXEntryActivity.isMiniRunning = false;
		log.log("[MiniShowSharedVideo] onDestroy() mini backstack no running anymore");
		FreeDaysManager.unregisterListener(this);
		// Also removes the listener when an auto-login is still pending as the activity closes.
		UserManager.getInstance().removeLoginStateListener(this);
	}
	
	@Override
	public void onResume() {
		log.log("[MiniShowSharedVideo] onResume()  = " + (System.currentTimeMillis() - timeCreate));
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		log.log("[MiniShowSharedVideo] onPause()");
		// Dismisses any open undo action so it does not remain visible after the activity leaves
		// the screen.
		mContextualUndoAdapter.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mini_show_shared_video_top_bar_back_iv: // 返回
			finish();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触摸后滚动
			// A touch-driven scroll closes any open swipe action, while a fling does not.
			mContextualUndoAdapter.dismiss();
			break;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public int[] onFilterView(int id, WXShareVideo item) {//控制显示什么按钮
		// The first two slots are zero, and the third carries R.string.operate_collect, which
		// onClick(int, int, WXShareVideo) receives as which.
		int[] result = new int[3];
		result[0] = 0;
		result[1] = 0;
		result[2] = R.string.operate_collect;
		return result;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The network check runs first, so without network no login attempt is made.
		if(!netWorkFilter())
		{
			return;
		}
		if(!UserManager.getInstance().isLoggedIn())
		{
			requestLogin();
			return;
		}
		
		WXShareVideo item = mListAdapter.getItem(position);
		if (item != null) {
			// A task_type of 6 sends the file name, hash and URL to the BT list; any other type is
			// converted with toTaskInfo and launched.
			if(item.task_type==6)
				showBtContent(item.file_name, item.info_hash, item.url, mCurrentModuleId);
			else
				mPlayUrlHandleAdapter.launch(item.toTaskInfo(), mCurrentModuleId.getValue());			
		}
	}

	private void requestLogin() {
		PreferenceHelper spHelper = PreferenceHelper.getInstance(this);
		// Auto-login defaults to true when the preference has never been set.
		boolean autoLogin = spHelper.getBoolean("auto_login", true);
		String username = UserManager.getInstance().getAccount();
		String password = UserManager.getInstance().getPassword();

		// Auto-login needs both a stored account and password. The listener is added before login
		// so that onChange can close the dialog.
		if (autoLogin && username != null && password != null) {
			UserManager.getInstance().addLoginStateListener(this);
			UserManager.getInstance().login(username, password);
			ToastUtil.showDialog(mDialog, "自动登录中…", false);
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
		}
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back cancels the wait for login by removing the listener. Returning false leaves the key
		// event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UserManager.getInstance().removeLoginStateListener(this);
			dialog.dismiss();
		}
		return false;
	}

	@Override
	public void onChange(LoginState old, LoginState nw, Object target) {
		// Only LOGINED is handled; any other state leaves the dialog open and the listener
		// registered.
		if (nw == LoginState.LOGINED) {
			ToastUtil.dismissDialog(mDialog);
			UserManager.getInstance().removeLoginStateListener(this);
			ToastUtil.show(this, MiniShowSharedVideo.this.getString(R.string.wx_mini_login_success), Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void onClick(int id, int which, WXShareVideo item) {
		switch (which) {
		case R.string.operate_collect: // 收藏
			if(!netWorkFilter())
			{
				return;
			}
			if(!UserManager.getInstance().isLoggedIn())
			{
				requestLogin();
				return;
			}
			if (item != null) {
				// A single item is wrapped in a list because markImpl takes a batch.
				ArrayList<WXShareVideo> mItems = new ArrayList<WXShareVideo>();
				mItems.add(item);
				markImpl(mItems);
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("UseSparseArrays")
	private void markImpl(ArrayList<WXShareVideo> items) {
		ToastUtil.showDialog(mProgressDialog, "正在收藏");
		List list = new ArrayList();
		for (int j = 0, k = items.size(); j < k; j++) {
			WXShareVideo item = items.get(j);
			if (item != null) {
				// BT records need only the hash and name, while URL records also carry gcid, cid
				// and size.
				if(item.task_type == 6)
					list.add(BtPlayRecord.newCollectInstance(item.info_hash, item.file_name));
				else{
					String url = item.url;
					if(url != null)
						list.add(UrlPlayRecord.newCollectInstance(item.file_name, url, item.gcid, item.cid, item.file_size));
				}
			}
		}
		// The result is reported back through mHandler to MiniMessageListener.
		mVodPlayManager.addRecords(mHandler, list);
	}
	
	private class MiniMessageListener implements MessageCallback {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 收藏结果
			case 7010:
				mProgressDialog.dismiss();
				ToastUtil.dismissDialog(mProgressDialog);
				VodErrorHandler.handle(MiniShowSharedVideo.this, 7010, msg.arg1, mCurrentModuleId);
				break;
			}
		}
	}
	
	@Override
	public boolean netWorkFilter() {
		// Shows a toast and returns false when no network is available.
		boolean ret = true;
		if (!ToastUtil.isNetworkAvailable()) {
			ToastUtil.show(this, getString(R.string.has_no_using_network), Toast.LENGTH_SHORT);
			ret = false;
		}

		return ret;
	}
	@Override
	protected void showBtContent(String name, String hash, String url,ModuleId fromUi) {
		Intent intent = new Intent(this, VodBtListActivity.class);
		// The original URL is added only when present, while the hash, name and module value are
		// always sent.
		if (url != null)
			intent.putExtra("ac_bt_orin_url", url);
		intent.putExtra("ac_bt_infohash", hash);
		intent.putExtra("ac_bt_name", name);
		intent.putExtra("ac_bt_from_ui", fromUi.getValue());
		startActivity(intent);
	}
	
	/**
	 * Hides the list so that only the message panel shows.
	 */
	private void showInfo(String text) {
		mContentList.setVisibility(View.GONE);
		mInfo.setVisibility(View.VISIBLE);
		mInfoText.setText(text);
	}

	private FreeDaysManager mFreeDaysManager;

	@Override
	public void onChange(int days, int cmd, int flag)
	{
		// Ignored while the activity is finishing. More days are shown only for this flag with cmd
		// 0 and days below 1, for example days = 0.
		if(!this.isFinishing())
		{
			if ( (flag == 19900236) && (cmd == 0) && (days < 1) )
			{
				mFreeDaysManager.showMoreDays();
			}
		}
	}
	
}
