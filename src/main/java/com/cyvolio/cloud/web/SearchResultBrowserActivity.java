/*
 * Shows search results in a ThunderWebView under a search box. Typed text drives suggestion
 * requests, and a submitted keyword is validated, saved to search history and handed to
 * WebLauncher.launch as a search URL. Replies reach a WeakListenerHandler that wraps
 * mHandlerCallback, and the static helpers that handle them take the activity as a parameter.
 * Resource-group state lives in static fields (sResourceGroup, sNeedRefresh, sNeedReload), and
 * onResume either reloads the page or pushes the group's status to the page script. While the page
 * is shown, the download speed is capped at 50; onPause restores it from settings.
 */
package com.cyvolio.cloud.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.StatusListener;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.group2.GroupOperaResult;
import com.cyvolio.cloud.model.protocol.search.HotKeyRequest;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;
import com.cyvolio.cloud.model.protocol.subscribe.SubscribeCache;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.resourcegroup.ItemRef;
import com.cyvolio.cloud.resourcegroup.ResourceGroupHelper;
import com.cyvolio.cloud.search.MyEditText;
import com.cyvolio.cloud.search.SearchAdapter;
import com.cyvolio.cloud.search.SearchHistory;
import com.cyvolio.cloud.search.SearchItem;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.util.UrlUtil;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.cloud.web.core.WebHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果浏览器
 */
public class SearchResultBrowserActivity extends ThunderTask implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	final static String TAG = SearchResultBrowserActivity.class.getSimpleName();
	// 当前操作的资源组
	public static ItemRef sResourceGroup = null;
	WebHelper mWebHelper;
	private ThunderWebView mWebView;
	/**
	 * Set when the page must be sent the group status again. setGroupStatus and startLogin set it;
	 * onResume clears it.
	 */
	public static boolean sNeedRefresh = false;
	/**
	 * Id of the pending group request; 0 means none, which cancelGroupRequest relies on.
	 */
	int mGroupRequestId;
	/**
	 * When set, onResume reloads the whole page and also drops any pending status refresh.
	 */
	public static boolean sNeedReload = false;
	private AppContext mSettings;
	/**
	 * Built in onCreate around mHandlerCallback. Suggestion, group and history results are posted
	 * to it, so it is null until onCreate runs.
	 */
	WeakListenerHandler mHandler;
	// 页面来源，未指定时为发起应用的包名
	public String mFrom;
	public int mSelectedIndex = -1;
	// 资源组操作成功后是否显示提示
	boolean mShowGroupTip = false;

	/**
	 * Does nothing while no group is current; otherwise it stores the action and defers the page
	 * update to the next onResume through sNeedRefresh.
	 */
	public static void setGroupStatus(int mm){
		if (sResourceGroup != null) {
			sResourceGroup.action = mm;
			sNeedRefresh = true;
		}
	}
	
	/**
	 * Calls the page's groupCallBack script with a JSON string asking for refreshOnStatusChange.
	 * Example: id 42 with status s gives
	 * javascript:groupCallBack('{"function":"refreshOnStatusChange", "groupId":"42",
	 * "status":"s"}').
	 */
	final void refreshGroupStatus(long id, String status) {
		String idStr = String.valueOf(id);
		mWebView.loadUrl(String.format("javascript:groupCallBack('{\"function\":\"refreshOnStatusChange\", \"groupId\":\"%s\", \"status\":\"%s\"}')", idStr, status));
	}

	// 处理资源组操作的返回结果
	static void handleGroupMessage(SearchResultBrowserActivity activity, Message message) {
		int subscribed = 1;
		// arg1 0 with a GroupOperaResult in obj means a reply arrived; anything else only shows
		// the network toast. The branches below read sResourceGroup without a null check, so it
		// must be set before any group request is sent.
		if (message.arg1 == 0 && message.obj != null) {
			GroupOperaResult response = (GroupOperaResult) message.obj;
			if (response.returnCode == 0) {
				// Operation 0: member status 1 marks the group as subscribed and only defers the
				// page update. Any other status sends operation 1 for the same group through
				// mHandler and marks the action 0.
				if (response.operaType == 0) {
					if (response.memberStatus == 1) {
						if (activity.mShowGroupTip) {
							ResourceGroupHelper.showSubscribedTip(activity, sResourceGroup);
						}
						setGroupStatus(1);
						return;
					}
					long groupId = sResourceGroup.getId();
					LoginManager.getInstance().getUserId();
					activity.mGroupRequestId = ResourceGroupHelper.sendGroupOperation(groupId, 1, activity.mHandler);
					setGroupStatus(0);
					return;
				}
				// Operation 1 with a non-zero member status: the id enters SubscribeCache once and
				// the page shows action 1. Status 0 shows the toast, sets action 0 and falls
				// through to the shared refresh after the branches.
				if (response.operaType == 1) {
					long groupId = sResourceGroup.getId();
					if (response.memberStatus != 0) {
						if (activity.mShowGroupTip) {
							ResourceGroupHelper.showSubscribedTip(activity, sResourceGroup);
						}
						if (!SubscribeCache.getInstance().contains(groupId)) {
							SubscribeCache.getInstance().add(groupId);
						}
						sResourceGroup.action = 1;
						activity.refreshGroupStatus(sResourceGroup.getId(), sResourceGroup.getActionName());
						return;
					}
					activity.showNetworkToast();
					sResourceGroup.action = 0;
				} else {
					// Operation 2 works the other way round. Status 0 removes the id from
					// SubscribeCache and sets action 0, while a non-zero status shows the toast
					// and keeps action 1. Any other operation type stops here without a refresh.
					if (response.operaType != 2) {
						return;
					}
					long groupId = sResourceGroup.getId();
					if (response.memberStatus != 0) {
						activity.showNetworkToast();
						sResourceGroup.action = 1;
						activity.refreshGroupStatus(sResourceGroup.getId(), sResourceGroup.getActionName());
						return;
					}
					SubscribeCache.getInstance().remove(groupId);
					sResourceGroup.action = 0;
				}
			} else {
				activity.showNetworkToast();
				// On a non-zero return code the action is rebuilt from SubscribeCache: 1 when the
				// id is cached and -1 otherwise. The page is refreshed only for operations 1 and
				// 2.
				sResourceGroup.action = !SubscribeCache.getInstance().contains(sResourceGroup.getId()) ? -1 : subscribed;
				if (response.operaType != 1 && response.operaType != 2) {
					return;
				}
			}
			// Shared refresh reached by operation 1 with status 0, operation 2 with status 0, and
			// failed operations 1 and 2.
			activity.refreshGroupStatus(sResourceGroup.getId(), sResourceGroup.getActionName());
		} else {
			activity.showNetworkToast();
		}
	}

	// 请求联想词，先取消上一次的请求
	static void requestSuggestions(SearchResultBrowserActivity activity, String text) {
		// Runs only while mSearchPending is set. The page index is bumped and the previous request
		// cancelled before a new HotKeyRequest is sent, so mRequestId holds the newest request's
		// id and its reply goes to mHandler.
		if (activity.mSearchPending) {
			activity.mPageIndex++;
			int requestId = activity.mRequestId;
			RequestQueue.getInstance().cancel(requestId);
			activity.mRequestId = new HotKeyRequest(activity.mHandler, activity.mPageIndex).requestSearch(text);
		}
	}

	/**
	 * Plain keyword search with hot value -1 and change mode off; senderId is passed on to
	 * WebLauncher.launch.
	 */
	static void search(SearchResultBrowserActivity activity, String text, String senderId) {
		activity.startSearch(text, false, senderId, -1);
	}

	ListItemViews mTitleBar;
	private RelativeLayout mSearchLayout;
	MyEditText mSearchInput;
	TextView mSearchButton;
	TextView mCancelButton;
	/* 搜索提示布局 */
	RelativeLayout mSuggestLayout;
	/* 搜索提示内容 */
	ListView mSuggestList;
	private ImageView mClearIcon;
	// 联想词适配器
	SearchSuggestAdapter mSuggestAdapter;
	// 联想提示列表数据
	List<HotKeyWord> mSuggestItems = new ArrayList<HotKeyWord>();

	// 联想提示请求ID
	int mRequestId = -1;

	// 联想提示请求页码
	int mPageIndex = Integer.MIN_VALUE;

	// 搜索列表适配器
	SearchAdapter mSearchAdapter;
	// 搜索历史记录数据
	List<SearchItem> mSearchItems = new ArrayList<SearchItem>();

	/**
	 * Null becomes the empty string, and the cursor is moved to the end of the new text.
	 */
	private void setSearchText(String text) {
		if (text == null) {
			text = "";
		}
		mSearchInput.setText(text);
		mSearchInput.setSelection(text.length());
	}

	// 开始新的搜索
	final void startSearch(String txt, boolean isChange, String senderId,
			int hot) {
		// resetHistory runs before validation, so it also runs when the keyword is rejected.
		mWebView.resetHistory();
		// 检查关键字合法性
		if (UrlUtil.isEmpty(txt) || UrlUtil.isBlank(txt)) {
			// An empty or blank keyword only shows a toast; nothing is launched or saved to
			// history.
			Context context = getApplicationContext();
			ToastUtil.show(context, getResources()
					.getString(R.string.toast_msg_search_key_invalid));
			return;
		}
		// With mSearchPending false, requestSuggestions returns at once until markSearchPending or
		// the cancel button sets it again.
		mSearchPending = false;
		setSearchText(txt);
		mSearchInput.setSelection(txt.length());
		// 建议列表消失
		mSuggestLayout.setVisibility(View.GONE);
		// 是否换一换
		if (isChange)
		{
			// Change mode launches the hot-key URL with the text, while the else branch launches a
			// search URL built from the text and the hot value.
			JsInterface.logForJS("start : " + System.currentTimeMillis());
			WebLauncher.getInstance();
			DownloadService.getInstance();
			WebLauncher.launch(SearchResultBrowserActivity.this, HotKeyRequest.buildHotKeyUrl(),
					txt, senderId);
		}
		else {
			// 搜索关键字
			WebLauncher.getInstance();
			DownloadService.getInstance();
			WebLauncher.launch(SearchResultBrowserActivity.this, HotKeyRequest
					.buildSearchUrl(txt, hot), txt,
					senderId);
		}
		// After the keyboard is hidden, the input text (now equal to txt) is saved to history with
		// the current time and the hot value, which is -1 for searches that come through search.
		DeviceInfo.hideSoftInput(getBaseContext(), mSearchInput);
		// 保存搜索历史记录
		SearchHistory.getInstance().insert(mSearchInput.getText().toString(), System.currentTimeMillis(),hot);
	}

	/**
	 * Maps result types 1 to 4 to their string resources; any other type yields null.
	 */
	static String getTypeText(SearchResultBrowserActivity activity, int type) {
		String text = null;
		switch (type) {
		case 1:
			text = activity.getString(R.string.search_result_type_1);
			break;
		case 2:
			text = activity.getString(R.string.search_result_type_2);
			break;
		case 3:
			text = activity.getString(R.string.search_result_type_3);
			break;
		case 4:
			text = activity.getString(R.string.search_result_type_4);
			break;
		default:
			break;
		}
		return text;
	}

	// 处理接收到的intent
	private void handleIntent() {
		String needLoad = null;
		Intent intent = getIntent();
		if (intent != null) {
			// The extras may carry a keyword to show, a url to load and a from label; with no
			// extras, nothing changes.
			Bundle extras = intent.getExtras();
			if (null != extras) {
				String url = extras.getString("url");
				String key = extras.getString("key");
				// A non-empty key is put into the box with mSearchPending cleared, so
				// requestSuggestions stays idle.
				if (!TextUtils.isEmpty(key)) {
					mSearchPending = false;
					setSearchText(key);
				}
				if (null != url) {

					if (url.startsWith("thunder://") || url.startsWith("ed2k://")
							|| url.startsWith("http://thunder://")
							|| url.startsWith("http://ed2k://")) {
						if (url.startsWith("http://"))
							url = url.substring(7);
						createLocalTask(url, null, 0, null, null, null, 1,
								new TaskParams(3, url, null), null, false);
					} else {
						if (!url.startsWith("http://"))
						{
							url = "http://" + url;
						}
					}
					// Every \r\n pair is removed; a URL that ends up blank shows a toast instead
					// of loading.
					needLoad = url.replace("\r\n", "");
				}
				if (null != needLoad && null != mWebView) {
					if (needLoad != null && !needLoad.trim().equals("")) {
						mWebView.loadUrl(needLoad);
					} else {
						ToastUtil.show(this, "链接地址不能为空");
					}

				}
				// from falls back to the intent's target package when the extra is missing or
				// empty.
				mFrom = extras.getString("from");
				if (TextUtils.isEmpty(mFrom)) {
					mFrom = intent.getPackage();
				}
			}
		}
	}

	/**
	 * Shows the disconnected message when there is no network, and the empty-page message
	 * otherwise.
	 */
	final void showNetworkToast() {
		String message = "";
		if (!NetworkUtil.isNetworkConnected(BrothersApplication.getInstance()))
			message = getString(R.string.page_disconnect_message);
		else {
			message = getString(R.string.title_web_empty);
		}
		ToastUtil.show(this, message);
	}

	// 读取搜索历史记录并发送给消息循环
	static void loadSearchHistory(SearchResultBrowserActivity activity) {
		// Posts message 20001 to mHandler: arg1 1 with no obj when history is null, otherwise arg1
		// 0 with the list in obj.
		List<SearchItem> list = SearchHistory.getInstance().getItems();
		Message message = activity.mHandler.obtainMessage();
		message.what = 20001;
		if (list == null) {
			message.arg1 = 1;
		} else {
			message.arg1 = 0;
			message.obj = list;
		}
		message.sendToTarget();
	}

	/**
	 * After cancelling, the id is reset to 0, so a second call does nothing.
	 */
	static void cancelGroupRequest(SearchResultBrowserActivity activity) {
		if (activity.mGroupRequestId != 0) {
			int requestId = activity.mGroupRequestId;
			RequestQueue.getInstance().cancel(requestId);
			activity.mGroupRequestId = 0;
		}
	}

	/**
	 * sNeedRefresh is set first, so the next onResume sends the group status to the page when a
	 * group is current. mLoginCallback is created at the end of onCreate, so this must not run
	 * earlier.
	 */
	static void startLogin(SearchResultBrowserActivity activity) {
		sNeedRefresh = true;
		LoginManager.getInstance().login(activity, activity.mLoginCallback, 10);
	}

	// 下载监听消息循环
	private MessageListener mDownloadListener = new GroupMessageHandler(this);
	/**
	 * Field initializers run before onCreate, so this listener exists when mHandler is built
	 * around it.
	 */
	public MessageListener mHandlerCallback = new ResultMessageHandler(this);
	// 登录状态监听消息循环
	StatusListener mLoginCallback;
	// 是否需要请求联想词
	boolean mSearchPending;

	/**
	 * Re-enables requestSuggestions after startSearch or handleIntent has cleared the flag.
	 */
	public final void markSearchPending() {
		mSearchPending = true;
	}

	public final void setSearchLayoutHidden(boolean hidden) {
		if (hidden) {
			mSearchLayout.setVisibility(View.GONE);
		} else {
			mSearchLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * WebHelper.onBack runs first in every case. The web view then steps back in its history; only
	 * when it cannot go back does the activity finish and hide the keyboard.
	 */
	@Override
	public void onBackPressed() {
		mWebHelper.onBack();
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
			DeviceInfo.hideSoftInput(this.getApplicationContext(), mWebView);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// With focus in the box, back first clears focus and hides the suggestions, then still
		// goes on to onBackPressed.
		case R.id.back_btn:
			if (mSearchInput.hasFocus()) {
				mSearchInput.clearFocus();
				if (mSuggestLayout.getVisibility() == View.VISIBLE)
					mSuggestLayout.setVisibility(View.GONE);
			}
			onBackPressed();
			break;
		// Empties the box, re-enables suggestion requests and forces the keyboard open on the
		// focused view.
		case R.id.search_cancel:
			mSearchPending = true;
			setSearchText("");
			mSearchInput.requestFocus();
			mSuggestLayout.setVisibility(View.GONE);
			((InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE)).showSoftInput(
					getCurrentFocus(), InputMethodManager.SHOW_FORCED);
			break;
		// Only hides the keyboard and suggestions and drops focus; the typed text stays.
		case R.id.search_clear:
			DeviceInfo.hideSoftInput(this, this.getCurrentFocus());
			mSearchInput.clearFocus();
			mSuggestLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettings = AppContext.getInstance();
		// The handler is built before any view or request, since helpers called later post to it.
		mHandler = new WeakListenerHandler(mHandlerCallback);
		setContentView(R.layout.activity_hotsearch);
		// 定制标题栏
		mTitleBar = new ListItemViews(this);
		mTitleBar.titleText.setText(R.string.search_result_title);
		mTitleBar.backButton.setOnClickListener(this);
		// 搜索控件
		mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		mSearchInput = (MyEditText) findViewById(R.id.search_input);
		mSearchButton = (TextView) findViewById(R.id.search_button);
		mCancelButton = (TextView) findViewById(R.id.search_cancel);
		mSuggestLayout = (RelativeLayout) findViewById(R.id.suggest_layout);
		mSuggestList = (ListView) findViewById(R.id.suggest_list);
		mClearIcon = (ImageView) findViewById(R.id.search_clear);
		mClearIcon.setOnClickListener(this);
		mSearchButton.setText("搜索");
		// 监听搜索按钮动作
		mSearchButton.setOnClickListener(new SearchClearClickListener(this));
		// 监听搜索输入框触摸
		mSearchInput.setOnTouchListener(new SearchTouchListener(this));
		// 监听搜索输入框文字变化动作
		mSearchInput.addTextChangedListener(new SearchTextWatcher(this, (byte) 0));
		// 监听键盘搜索按钮事件
		mSearchInput.setOnEditorActionListener(new SearchEditorActionListener(
				this));
		// 监听搜索输入框的点击事件
		mSearchInput.setOnClickListener(new SearchClickListener(this));
		// 监听输入框焦点变化
		mSearchInput
				.setOnFocusChangeListener(new SearchFocusChangeListener(this));
		// 取消按钮
		mCancelButton.setOnClickListener(this);
		mCancelButton.setVisibility(View.GONE);
		// 创建联想提示适配器
		mSuggestAdapter = new SearchSuggestAdapter(this);
		mSuggestList.setAdapter(mSuggestAdapter);
		mSuggestList.setOnItemClickListener(this);
		// 隐藏提示布局
		mSuggestLayout.setVisibility(View.GONE);
		mSuggestList.setOnTouchListener(new ScrollKeyboardHideListener(this));
		// 创建搜索记录适配器
		mSearchAdapter = new SearchAdapter(this.getApplicationContext());
		// 创建WebHelper
		mWebHelper = new WebHelper(this);
		// 搜索结果浏览器WebView
		mWebView = (ThunderWebView) findViewById(R.id.search_browser);
		mWebView.setBackgroundColor(0x5c5c5c);
		mWebView.setWebViewCallback(new SearchResultCallback(this));
		// Page-script messages go to WebHelper's listener, and task results go to
		// GroupMessageHandler.
		mWebView.setMessageListener(mWebHelper.mMessageListener);
		mWebView.setTaskListener(mDownloadListener);
		// 处理打开浏览器传过来的URL
		handleIntent();

		// sNeedRefresh is cleared after the intent is handled, and mLoginCallback is created only
		// here, at the end.
		sNeedRefresh = false;
		mLoginCallback = new LoginResultListener(this);
	}

	@Override
	protected void onCreateTask(boolean extIsSourceFile, int extResultID) {
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null)
			mWebView.release();
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// A history row uses its text and type, and the last history row clears history. A
		// suggestion row uses its key, or the current input in change mode. Only a non-empty
		// keyword leads to a search.
		String keyword = null;
		boolean isChange = false;
		int hot = -1;
		if (view.getId() == R.id.dResHistoryLayoutItem)// 历史记录部分
		{
			int count = 0;
			if (mSearchAdapter != null)
				count = mSearchAdapter.getCount();
			// Rows before the last map to mSearchItems by position. With 3 rows, positions 0 and 1
			// are entries and 2 is the clear row; with 0 rows, nothing matches.
			if (pos < count - 1) {
				// 如果点击的是已有记录中的某一项
				SearchItem item = mSearchItems.get(pos);
				// An entry with null or empty text leaves keyword null, so no search starts.
				if ((item == null) || "".equals(item.text)) {
					keyword = null;
					hot = -1;
				}
				else
				{
					keyword = item.text;
					hot = item.type;
				}
			}
			else if (pos == count - 1)// 点击了清空搜索记录
			{
				// Clearing empties both the adapter and the stored history; keyword stays null, so
				// no search follows.
				mSearchAdapter.setItems((List<SearchItem>) null);
				SearchHistory.getInstance().clear();
				DeviceInfo.onHistoryCleared(this.getApplicationContext());
			}
		} else // 其他部分，即联想词部分
		{
			// Positions past the end of mSuggestItems are ignored.
			if (mSuggestItems == null || pos >= mSuggestItems.size())
				;
			else {
				// 如果点击的是换一换按钮
				HotKeyWord tmpTip = mSuggestItems.get(pos);
				// An entry whose isClicked is true searches the current input again in change
				// mode; other entries search their own key. Either way, the entry's hot value is
				// passed on.
				if (tmpTip.isClicked()) {
					keyword = mSearchInput.getText().toString();
					isChange = true;
				} else {
					keyword = mSuggestItems.get(pos).getKey();
					isChange = false;
				}
				hot = tmpTip.getHot();
			}
		}
		// A non-empty keyword hides the suggestions and searches with the sender
		// associational_word.
		if (keyword != null && !"".equals(keyword)) {
			mSuggestLayout.setVisibility(View.GONE);
			startSearch(keyword, isChange, "associational_word", hot);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with focus in the box is always consumed. It clears focus and hides visible
		// suggestions; only when none were visible does it go on to onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSearchInput.hasFocus()) {
			mSearchInput.clearFocus();
			if (mSuggestLayout.getVisibility() == View.VISIBLE)
				mSuggestLayout.setVisibility(View.GONE);
			else
				onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first, because handleIntent reads getIntent().
		setIntent(intent);
		handleIntent();
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		// On leaving, the configured speed limit is restored, or -1 when limiting is off.
		if (DownloadService.getInstance() != null) {
			DownloadService.getInstance().setSpeedLimit(
					(mSettings.isSpeedLimitEnabled() ? mSettings.getSpeedLimit() : -1));
		}
		// 联想提示请求页码自增1
		mPageIndex++;
		super.onPause();
	}

	@Override
	public void onResume() {
		// While this page is in front, the download speed limit is 50; onPause undoes it.
		if (DownloadService.getInstance() != null) {
			DownloadService.getInstance().setSpeedLimit(50);
		}
		super.onResume();
		// A pending reload takes precedence and also clears sNeedRefresh. Otherwise a pending
		// refresh sends the current group status to the page, and it stays pending while no group
		// is set.
		if (sNeedReload) {
			mWebView.reload();
			sNeedReload = false;
			sNeedRefresh = false;
		} else if (sNeedRefresh && sResourceGroup != null) {
			refreshGroupStatus(sResourceGroup.getId(), sResourceGroup.getActionName());
			sNeedRefresh = false;
		}
	}
}
