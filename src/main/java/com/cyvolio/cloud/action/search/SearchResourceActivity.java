/*
 * Runs a resource search screen as a small state machine held in mStatus. Creation loads the
 * engine config and hot words (INIT to CFG_LOADING), the config reply shows the hot words
 * (HOTWORD), and a search starts a SearchGame (LOADING) whose results or error move the screen to
 * GAMING or LOADING_ERROR. Replies from the engine manager, the sense-word service and the play
 * manager all come back through one MessageHandler into handleMessage, which routes them by
 * msg.what. Before each search the previous status and game are saved, so that cancelling the
 * progress dialog, cancelling the error dialog or pressing back can restore or close them. Typing
 * drives a drop-down of suggested words, scrolling pages in more results and updates the section
 * title, and swiping an item offers collect and download actions. For non-aggregate engines, a
 * timer estimates a progress percentage from elapsed time.
 */
package com.cyvolio.cloud.action.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.DetailActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.vodplay.VodBtListActivity;
import com.cyvolio.cloud.action.vodplay.VodErrorHandler;
import com.cyvolio.cloud.manager.CommonOperationHelper;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.manager.data.RemoteTask;
import com.cyvolio.cloud.model.SearchRecommandKeyword;
import com.cyvolio.cloud.model.SearchRspData;
import com.cyvolio.cloud.model.SearchRspData.SiteInfo;
import com.cyvolio.cloud.model.SearchRspData.SiteInfo.SiteResouceInfo;
import com.cyvolio.cloud.model.VodInfo;
import com.cyvolio.cloud.model.playrecord.UrlPlayRecord;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.service.FriendService;
import com.cyvolio.cloud.task.CloudTaskLauncher;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.CustomDialog.AlertDialogBuilder;
import com.cyvolio.cloud.view.LoadingDialog;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.view.SearchResourceTitledListView;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络资源搜索
 */

public class SearchResourceActivity extends BaseActivity implements OnDismissListener, TextWatcher, 
OnClickListener, OnTouchListener, OnScrollListener, OnItemClickListener, OnEditorActionListener, 
ContextualUndoAdapter.ItemActionListener<SiteResouceInfo>, MessageHandler.MessageCallback {

	/**
	 * Receives every asynchronous reply this screen asks for (config, engine selection, sense
	 * words, collect) and hands it to handleMessage.
	 */
	protected MessageHandler mHandler;
	private SearchEngineManager mMgr;
	/**
	 * Current search; result paging, the footer retry and result clicks all go through it.
	 */
	private SearchGame mGame;
	/**
	 * Game that was on screen before the current search began; it is restored if that search is
	 * cancelled or fails, and cancelled once the new search's first page arrives.
	 */
	private SearchGame mGameBeforeLoading;

	/**
	 * Reset to -1 on create and on destroy, and set to the current game's engine id when a result
	 * is clicked; being static, one value is shared by every instance.
	 */
	public static int engineId4Report = -1;

	// 搜索词、推荐词
	private String mLastKeyword = null;
	private StatsReporter.ModuleId mLastKeywordSrc; // 用于再次搜索
	/**
	 * Hot words shown in the grid; never null after onCreate, because an empty list is used as a
	 * fallback when the manager has none yet.
	 */
	private SearchRecommandKeyword mKeywordList;

	// 状态及状态切换
	private Status mStatus = Status.INIT;
	/**
	 * Status to return to when the current search is cancelled or fails.
	 */
	private Status mStateBeforeLoading;

	// 运行环境
	private Logger mLog = new Logger(SearchResourceActivity.class);
	private InputMethodManager mIMM;
	private LoadingDialog mDialogInit; // dialog for 初始化
	private CommonLoadingDialog mDialog; // dialog for 爬取
	/**
	 * Kept while an error dialog is pending so that only one is built; each of its handlers sets
	 * it back to null.
	 */
	private AlertDialogBuilder mLoadingErrorDialog = null;
	private CustomDialog mSwitchEngineDialog;

	// 输入框
	private EditText mEtInputBox;
	private TextView mTopBarBackBtn; // 输入为空时
	private TextView mTvInputboxQuery; // 输入不为空时
	private ImageView mIvInputBoxEngineIcon;
	private ImageView mIvInputSeperate;
	private ImageView mIvInputBoxclear;

	// 引擎和推荐词
	private SearchEngineListTotal mAllEngine;

	private TextView mTvHotWordHeader;
	private GridView mLvHotWordBody;
	private HotWordAdapter mHotWordAdapter;

	// 联想词列表
	private View mPanelDropDownList;
	/**
	 * Guards enterDropdownlist against repeated entry and makes showDropdownList a no-op while the
	 * panel is hidden.
	 */
	private boolean isShowingDropDownList = false;
	private ListView mSenseListLv;
	private ImageView mIvMask;

	private SenseKeywordAdapter mSenseAdapter;
	/**
	 * Text that the latest sense request was sent for; replies for any other text are dropped.
	 */
	private String mLastSenseKeyword;

	// 结果列表主体
	private SearchResourceTitledListView mLvList;

	// 结果列表脚
	private View mFooter;
	private TextView mTvFooterError;
	private TextView mTvFooterLoading;
	private ProgressBar mPbFooterProgressBar;

	// 结果列表适配器及空结果界面
	private SearchResultAdapter mAdapter;
	private RelativeLayout mRLEmptyResultContainner;
	private Button search_empty_result_jump_btn;

	private RelativeLayout mRLGuideContainner;
	private boolean mEnableGuideSwitchEngine;
	private boolean mIsShowingGuideSwitchEngine;
	/**
	 * Wraps mAdapter and is the adapter actually set on the result list, adding swipe actions with
	 * undo.
	 */
	private ContextualUndoAdapter<SiteResouceInfo> mContextualUndoAdapter;

	// 离线任务下载 和 我的收藏
	private PlayerLauncher mPlayUrlHandleAdapter;
	private VodPlayManager mVodPlayManager;
	/**
	 * Preference key for whether the engine-switch guide may still be triggered; it defaults to
	 * true.
	 */
	private static final String GUIDE_SWITCH_ENGINE_SP_KEY = "GUIDE_SWITCH_ENGINE_SP_KEY";

	//
	// state-response
	//

	private enum Status {
		INIT,        //进入界面
		CFG_LOADING,      //加载引擎配置和热词
		HOTWORD,     //热词
		LOADING,          //正在爬
		LOADING_ERROR, //爬取出错
		GAMING,           //结果
	}

	public enum ErrorType {
		ERROR, NO_NETWORK, INPUT_IS_NULL
	}

	/**
	 * Footer modes for the result list; LOADING and ERROR attach the footer, while DONE removes
	 * it.
	 */
	public static enum FooterState {
		LOADING, DONE, ERROR
	}

	/**
	 * Wires up views and listeners and builds the result adapter chain, then calls enterCFGLoading
	 * last so the config request starts only after every view it touches exists.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_resource);

		//
		// 引擎列表初始化
		//
		mMgr = SearchEngineManager.getInstance();
		mKeywordList = mMgr.recommendKeywords;
		// Falls back to an empty list so that the hot word adapter and enterHotWord can use
		// keywordList without null checks.
		if (mKeywordList == null || mKeywordList.keywordList == null) {
			mKeywordList = new SearchRecommandKeyword();
			mKeywordList.keywordList = new ArrayList<String>();
		}
		engineId4Report = -1;

		/*** 输入框（包括引擎） ***/

		mIvInputBoxEngineIcon = (ImageView) findViewById(R.id.search_resource_input_box_engine_icon_iv);
		mIvInputSeperate = (ImageView) findViewById(R.id.search_resource_input_box_seperate_iv);
		mEtInputBox = (EditText) findViewById(R.id.search_resource_input_box_keyword_et);
		mIvInputBoxclear = (ImageView) findViewById(R.id.search_resource_input_box_clear_iv);

		mTopBarBackBtn = (TextView) findViewById(R.id.search_resource_input_box_back_btn);
		mTvInputboxQuery = (TextView) findViewById(R.id.search_resource_input_box_search_btn);
		//
		// 这两个按钮暂不生效
		//
		mIvInputBoxEngineIcon.setClickable(false);
		mIvInputSeperate.setClickable(false);
		mIvInputSeperate.setVisibility(View.GONE);

		// The input box feeds three paths: editor actions start a search, text changes refresh the
		// drop-down, and touches open it.
		mEtInputBox.setOnEditorActionListener(this);
		mEtInputBox.addTextChangedListener(this);
		mEtInputBox.setOnTouchListener(this);

		mIvInputBoxclear.setOnClickListener(this);
		mTopBarBackBtn.setOnClickListener(this);
		mTvInputboxQuery.setOnClickListener(this);

		/*** 状态变量设置 ***/
		mIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		/* 初始化 */
		mDialogInit = new LoadingDialog(this);
		// Both dialogs share onDismiss, which acts only while the status is LOADING.
		mDialogInit.setOnDismissListener(this);
		/* 爬取 */
		mDialog = new CommonLoadingDialog(this);
		mDialog.setOnDismissListener(this);

		/*** 结果列表初始化处理： LV + Footer + Adapter ***/

		// 列表：主体LV, Footer
		mLvList = (SearchResourceTitledListView) findViewById(R.id.search_result_body_lv);
		mLvList.setOnScrollListener(this);
		mLvList.setOnItemClickListener(mSearchResultItemListener);

		// Footer:
		mFooter = LayoutInflater.from(this).inflate(R.layout.search_resource_btdigg_list_footer, null);
		mPbFooterProgressBar = (ProgressBar) mFooter.findViewById(R.id.search_resource_btdigg_footer_loading_pb);
		mTvFooterLoading = (TextView) mFooter.findViewById(R.id.search_resource_btdigg_footer_loading_tv);
		mTvFooterError = (TextView) mFooter.findViewById(R.id.search_resource_btdigg_footer_error_tv);
		// Tapping the footer's error text asks the current game to retry its page.
		mTvFooterError.setOnClickListener(this);
		// ERROR attaches the footer before either adapter is set; the DONE switch below removes it
		// again, so the list starts without a footer.
		switchFooterState(FooterState.ERROR);
		// 适配器
		mAdapter = new SearchResultAdapter(this);

		// The plain adapter is set first and then replaced below by the undo wrapper, which is the
		// adapter the list keeps.
		mLvList.setAdapter(mAdapter);

		//
		// 增加滑动删除动画
		//
		mContextualUndoAdapter = new ContextualUndoAdapter<>(mAdapter);
		mContextualUndoAdapter.setItemActionListener(this);
		// The result adapter keeps a reference back to the wrapper around it.
		mAdapter.setUndoAdapter(mContextualUndoAdapter);
		mContextualUndoAdapter.attachToListView(mLvList);

		mLvList.setOnScrollListener(this);
		mLvList.setAdapter(mContextualUndoAdapter);

		switchFooterState(FooterState.DONE);

		//
		// 配置开启且系统支持时，关闭过度滚动效果
		//
		final int sdkVersion = Build.VERSION.SDK_INT;
		// setOverScrollMode exists from API level 9, hence the version check.
		if (AppConfig.supportOverScroll && sdkVersion >= 9) {
			mLvList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}

		/* 搜索结果为空时展示的界面 */
		mRLEmptyResultContainner = (RelativeLayout) findViewById(R.id.search_empty_result_containner_rl);
		search_empty_result_jump_btn = (Button) findViewById(R.id.search_empty_result_jump_btn);
		View iv = findViewById(R.id.search_empty_result_arrow_iv);
		TextView tv = (TextView) findViewById(R.id.search_empty_result_tip_tv);
		// The empty-result screen is reduced to its tip text: the arrow is hidden, and the jump
		// button is hidden and not clickable.
		iv.setVisibility(View.INVISIBLE);
		tv.setText(R.string.search_resource_query_found_nothing_info_new);
		search_empty_result_jump_btn.setVisibility(View.GONE);
		search_empty_result_jump_btn.setClickable(false);

		/*** 热词 ***/

		mTvHotWordHeader = (TextView) findViewById(R.id.search_topic_header_tv);

		// 适配器
		mHotWordAdapter = new HotWordAdapter(this, mKeywordList.keywordList);
		// 热词列表主体
		mLvHotWordBody = (GridView) findViewById(R.id.search_topic_body_gv);
		mLvHotWordBody.setAdapter(mHotWordAdapter);
		// Hot word clicks and suggestion clicks both go to this activity's onItemClick, which
		// tells them apart by the clicked view's id.
		mLvHotWordBody.setOnItemClickListener(this);

		/*** 联想词下拉列表 ***/

		mPanelDropDownList = findViewById(R.id.search_resource_panel_dropdownlist);

		mIvMask = (ImageView) findViewById(R.id.search_resource_dropdownlist_mask_iv);
		// Tapping the mask around the drop-down closes both the drop-down and the keyboard.
		mIvMask.setOnClickListener(this);

		// 系统联想词 LV + Adapter
		mSenseListLv = (ListView) findViewById(R.id.search_resource_sense_keyword_body_lv);
		mSenseAdapter = new SenseKeywordAdapter(this);
		mSenseListLv.setAdapter(mSenseAdapter);
		mSenseListLv.setOnItemClickListener(this);

		/*** 引导 ***/
		mRLGuideContainner = (RelativeLayout) findViewById(R.id.search_resource_guide_containner);
		mRLGuideContainner.setOnClickListener(this);

		// Read once from preferences; cleared permanently the first time the guide is triggered.
		mEnableGuideSwitchEngine = getGuide4SwitchEngine();
		switchGuide4SwitchEngine(false);

		// Must exist before enterCFGLoading, which passes it to loadConfig.
		mHandler = new MessageHandler(this);
		mPlayUrlHandleAdapter = new PlayerLauncher(this);
		mVodPlayManager = VodPlayManager.getInstance();

		enterCFGLoading();
	}

	public void onPause() {
		super.onPause();
		// Calls dismiss on the undo wrapper, as is also done before a search and when a scroll
		// drag starts.
		mContextualUndoAdapter.dismiss();
	}

	public void onDestroy() {
		super.onDestroy();
		engineId4Report = -1;
	}

	//
	// 响应状态
	//
	//
	// 进入CfgLoading
	//
	
	private void enterCFGLoading() {
		// Runs only from INIT, so the config request is sent once per activity.
		if (mStatus != Status.INIT) {
			return;
		}
		mStatus = Status.CFG_LOADING;
		log("enterCFGLoading() CFG_LOADING");

		mTvHotWordHeader.setVisibility(View.GONE);
		mLvHotWordBody.setVisibility(View.GONE);

		exitDropdownlist();
		showOrHideIme(false);

		// 结果列表及其mask
		mLvList.setVisibility(View.GONE);
		mRLEmptyResultContainner.setVisibility(View.GONE);
		// The reply to loadConfig arrives as SearchEngineManager.MSG_CONFIG in handleMessage and
		// goes to handleCFG.
		ToastUtil.showLoading(mDialogInit, "初始化中...", false);
		mMgr.loadConfig(mHandler);
	}
	
	//
	// 结束CfgLoading，进入HotWord
	//
	private void enterHotWord() {
		// Reached from handleCFG only after a valid engine list has been stored in mAllEngine,
		// which updateEngineUI reads.
		if (mStatus != Status.CFG_LOADING) {
			return;
		}
		mStatus = Status.HOTWORD;
		log("enterHotWord() HOTWORD");

		updateEngineUI(mAllEngine);

		ToastUtil.dismissLoading(mDialogInit);
		// 热词
		if (mKeywordList.keywordList.isEmpty() && mMgr.recommendKeywords != null && mMgr.recommendKeywords.keywordList != null) {
			mKeywordList.keywordList.addAll(mMgr.recommendKeywords.keywordList);
			mHotWordAdapter.notifyDataSetChanged();
		}
		mTvHotWordHeader.setVisibility(View.VISIBLE);
		mLvHotWordBody.setVisibility(View.VISIBLE);
		// 输入框
		switchCancleNSearchBtn(true);
		showOrHideClearBtn(false);
		mEtInputBox.requestFocus();
		// 下拉列表
		enterDropdownlist();
	}
	
	//
	// 进入Loading
	//
	public void enterLoading(Status stateBeforeLoading, SearchGame gameBeforeLoading,
							 String keyword, StatsReporter.ModuleId source) {

		// A new search request is ignored while one is running or while its error dialog is open,
		// so repeated triggers start only one search.
		if (mStatus == Status.LOADING || mStatus == Status.LOADING_ERROR) {
			return;
		}

		mContextualUndoAdapter.dismiss();

		// 检查输入
		if (keyword == null) {
			// getEditTextContent returns null for an empty box, so an empty search ends here with
			// a toast.
			toast(getString(R.string.search_resource_info_input_is_null));
			return;
		}

		// 输入太长
		if (keyword.length() > 50) {
			// Keywords longer than 50 characters are refused: a 50-character keyword passes, a
			// 51-character one does not.
			toast(getString(R.string.search_resource_info_input_excceed_max_num));
			return;
		}

		// 检查网络
		if (!ToastUtil.isNetworkConnected(this)) {
			toast(getString(R.string.search_resource_info_no_network));
			return;
		}

		//
		// 收起
		//
		exitDropdownlist();
		showOrHideIme(false);
		// Shows the progress dialog before the status changes; for non-aggregate engines this also
		// starts the percentage timer.
		showDialog(mAllEngine.getSeletedEngineTitle(), mAllEngine.getSelectedEngine().isTotalSearch());

		// 记录上一次的状态和游戏
		mStateBeforeLoading = stateBeforeLoading;
		// Saved so that a cancel, a failure or the first-page result can restore or close the game
		// that was on screen.
		mGameBeforeLoading = gameBeforeLoading;
		if (mGameBeforeLoading != null) {
			log("enterLoading() 保存上一个Game " + mGameBeforeLoading.getDesc());
		}

		mStatus = Status.LOADING;
		log("enterLoading() LOADING");

		// 记录搜索词并启动游戏
		mLastKeyword = keyword;
		mLastKeywordSrc = source;
		// A new game is created for every search, bound to the engine selected at this moment and
		// to this activity.
		mGame = new SearchGame(keyword, mAllEngine.getSelectedEngine(), this, mLastKeywordSrc);
		mGame.start();
	}
	
	//
	// 结束Loading，进入GAMING
	//
	public void enterDone(boolean isFirstPage, UnifiedSnifferData data) {
		// Accepts results while LOADING (first page) or GAMING (later pages); results arriving in
		// any other status are dropped.
		if (mStatus == Status.LOADING || mStatus == Status.GAMING) {
			// Set before dissmissDialog below, so the dismiss listener sees GAMING and does not
			// roll the search back.
			mStatus = Status.GAMING;
			log("enterSearchDone() GAMING");

			if (isFirstPage) {
				// 关闭上一次的游戏
				if (mGameBeforeLoading != null) {
					log("enterDone() 关闭上一个Game " + mGameBeforeLoading.getDesc());
					// The new first page replaces what was shown, so the earlier game is stopped.
					mGameBeforeLoading.cancel();
				}
				mTvHotWordHeader.setVisibility(View.GONE);
				mLvHotWordBody.setVisibility(View.GONE);

				// 首次加载显示：1 空结果；2 第一页列表
				mLvList.post(new Runnable() {
					@Override
					public void run() {
						mLvList.setSelection(0);
					}

				});

				if (data.isResourcesEmpty()) {
					// 显示空结果蒙层
					mLvList.setVisibility(View.GONE);
					mRLEmptyResultContainner.setVisibility(View.VISIBLE);

					log("enterDone()：拉取第1页，结果为空");
				} else {
					// 显示列表
					mLvList.setVisibility(View.VISIBLE);
					mRLEmptyResultContainner.setVisibility(View.GONE);

					switchFooterState(FooterState.DONE);
					// Data is added before the title list is read, so the list's titles come from
					// the page just added.
					mAdapter.addData(data);
					//更新总标题
					mLvList.setTitleList(mAdapter.titleList);
					log("enterDone()：拉取第1页，不为空");
				}
				dissmissDialog();
			}
			// 非初次爬
			else {
				// For later pages, the footer is removed whether or not the page had items.
				switchFooterState(FooterState.DONE);
				if (!data.isResourcesEmpty()) {
					mAdapter.addData(data);
					log("enterDone()：拉取第2+页，不为空");
				}
				// 如果翻页为空，显示toast，
				else {
					ToastUtil.showToast(this, "已显示全部搜索结果",
							Toast.LENGTH_LONG);
					log("enterDone()：拉取第2+页，结果为空");
				}
			}
		}
	}
	
	//
	// 进入Loading_Error
	//
	public void enterLoadingError(ErrorType errType, int rtn) {
		// Only a running search can fail; the status changes before the dialog is dismissed, so
		// onDismiss does not treat the dismissal as a user cancel.
		if (mStatus != Status.LOADING) {
			return;
		}
		mStatus = Status.LOADING_ERROR;
		log("enterError() LOADING_ERROR");

		if (mDialog.isShowing()) {
			dissmissDialog();
		}

		showLoadingErrorDlg(getString(R.string.search_resource_query_failed));
	}
	
	// 一次只弹出一个错误提示框
	private void showLoadingErrorDlg(String content) {
		// If a dialog is still pending, it is shown again rather than rebuilt; each handler clears
		// the field in finally, so the next error builds a new dialog with the new content.
		if (mLoadingErrorDialog == null) {
			mLoadingErrorDialog = new CustomDialog.AlertDialogBuilder(this);
			mLoadingErrorDialog.setTitle("拉取数据失败");
			mLoadingErrorDialog.setMessage(content);

			mLoadingErrorDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// A cancel (back key or outside tap) restores the saved status and game and
					// stops the failed game.
					try {
						dialog.dismiss();
						log("showLoadingErrorDlg() NOW is " + mStatus.name() + ": 回到上一个状态 "
								+ mStateBeforeLoading.name());
						mStatus = mStateBeforeLoading;
						mGame.cancel();
						mGame = mGameBeforeLoading;
						if (mGameBeforeLoading != null) {
							log("showLoadingErrorDlg() 恢复上一个Game " + mGameBeforeLoading.getDesc());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mLoadingErrorDialog = null;
					}
				}
			});

			mLoadingErrorDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Same rollback as the cancel listener, without a retry.
					try {
						dialog.dismiss();
						log("showLoadingErrorDlg() NOW is " + mStatus.name() + ": 回到上一个状态 "
								+ mStateBeforeLoading.name());
						mStatus = mStateBeforeLoading;
						mGame.cancel();
						mGame = mGameBeforeLoading;
						if (mGameBeforeLoading != null) {
							log("showLoadingErrorDlg() 恢复上一个Game " + mGameBeforeLoading.getDesc());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mLoadingErrorDialog = null;
					}
				}
			});

			mLoadingErrorDialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The rollback must come first, because enterLoading returns at once while the
					// status is LOADING_ERROR.
					try {
						dialog.dismiss();
						log("showLoadingErrorDlg() NOW is " + mStatus.name() + ": 回到上一个状态 "
								+ mStateBeforeLoading.name());
						mStatus = mStateBeforeLoading;
						mGame.cancel();
						mGame = mGameBeforeLoading;
						if (mGameBeforeLoading != null) {
							log("showLoadingErrorDlg() 恢复上一个Game " + mGameBeforeLoading.getDesc());
						}

						// Retries with the restored status and game as the ones to return to,
						// reusing the last keyword and source.
						enterLoading(mStatus, mGame, mLastKeyword, mLastKeywordSrc);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mLoadingErrorDialog = null;
					}
				}
			});
			mLoadingErrorDialog.create();
		}

		// No dialog is shown for an activity that is already finishing.
		if (!isFinishing()) {
			mLoadingErrorDialog.show();
		}
	}
	
	///////////////////////////////////////////////////////
	//
	// 列表弹框的自动取消，界面回退功能的实现
	//
	///////////////////////////////////////////////////////
	//
	// 提示框被取消后的相关动作
	//
	@Override
	public void onDismiss(DialogInterface dialog) {

		// Acts only while LOADING; enterDone and enterLoadingError change the status before they
		// dismiss the dialog, so a search that ends normally is not rolled back here.
		if (mStatus != Status.LOADING) {
			return;
		}

		if (mStatus == Status.CFG_LOADING) {
			finish();
		} else {
			dissmissDialog();
			log("onDismiss() NOW is " + mStatus.name() + ": 回到上一个状态 " + mStateBeforeLoading.name());
			// Returns to the pre-search status and game, and the cancelled game is stopped.
			mStatus = mStateBeforeLoading;
			mGame.cancel();
			mGame = mGameBeforeLoading;
			if (mGameBeforeLoading != null) {
				log("onDismiss() 恢复上一个Game " + mGameBeforeLoading.getDesc());
			}
		}
	}

	//
	// 退出键处理
	//
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and routed to handleBack; other keys keep their default
		// handling.
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	//
	// 退出功能：返回退出Game层
	//
	private void handleBack() {

		// 退出 引导界面
		if (mIsShowingGuideSwitchEngine) {
			switchGuide4SwitchEngine(false);
			return;
		}

		// With text in the box, back only closes the drop-down and the keyboard; with an empty
		// box, it closes the drop-down and goes on to leave the current state.
		if (isShowingDropDownList) {
			// 有输入 ！！！
			if (getEditTextContent() != null) {
				log("handleBack() hide IME and droplist");
				exitDropdownlist();
				showOrHideIme(false);
				return;
			}
			// 无输入才回退
			else {
				exitDropdownlist();
			}
		}

		// HOTWORD leaves the screen, GAMING returns to the hot words, and any other status
		// finishes the activity.
		switch (mStatus) {
		case HOTWORD:
			// 直接退出搜索页面
			exitDropdownlist();
			showOrHideIme(false);
			log("handleBack() NOW is HOTWORD: finish()");
			finish();
			break;

		case GAMING:
			// 退出搜索结果页面
			exitDropdownlist();
			showOrHideIme(false);
			log("handleBack() NOW is GAMING 回到 HOTWORD");
			mStatus = Status.HOTWORD;

			// 重置列表相关
			switchFooterState(FooterState.DONE);
			mLvList.setVisibility(View.GONE);
			mRLEmptyResultContainner.setVisibility(View.GONE);

			mTvHotWordHeader.setVisibility(View.VISIBLE);
			mLvHotWordBody.setVisibility(View.VISIBLE);
			log("handleBack() 关闭当前的Game " + mGame.getDesc());
			// Both the shown game and the one saved before it are cancelled and dropped, so
			// nothing can restore them later.
			mGame.cancel();
			mGame = null;
			if (mGameBeforeLoading != null) {
				log("handleBack() 关闭上一次的Game " + mGameBeforeLoading.getDesc());
				mGameBeforeLoading.cancel();
				mGameBeforeLoading = null;
			}
			break;

		default:
			log("handleBack() default error!!!");
			finish();
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the one used by the custom engine entry in
		// showDialog4SwitchAdviceEngine; the returned engine list replaces mAllEngine.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			updateEngine((SearchEngineListTotal) data
					.getParcelableExtra(SearchEngineListTotal.class.getName()));
		}
	}

	///////////////////////////////////////////////////////
	//
	// 联想词下拉列表
	//
	///////////////////////////////////////////////////////

	private void enterDropdownlist() {

		// The panel is shown and a request is made only on the first call, until exitDropdownlist
		// resets the flag.
		if (!isShowingDropDownList) {
			isShowingDropDownList = true;

			log("enterDropdownlist() " + mStatus);

			mPanelDropDownList.setVisibility(View.VISIBLE);

			showDropdownList();
		}
	}

	private void exitDropdownlist() {

		isShowingDropDownList = false;

		log("exitDropdownlist() " + mStatus);

		mPanelDropDownList.setVisibility(View.GONE);
		// Clears the suggestions too, so reopening the panel starts from an empty list until a new
		// reply arrives.
		mSenseAdapter.clearKeywords();
	}

	private void showDropdownList() {

		if (!isShowingDropDownList) {
			return;
		}

		// Stored before the request so that handleSenseKeyword can reject replies for older text.
		mLastSenseKeyword = getEditTextContent();
		// 无词则隐藏联想词列表
		if (mLastSenseKeyword == null) {
			mSenseAdapter.clearKeywords();
			mSenseListLv.setVisibility(View.GONE);
			mIvMask.setVisibility(View.GONE);
		}
		// 有词则显示列表并请求联想词
		else {
			mSenseListLv.setVisibility(View.VISIBLE);
			// Requests suggestions with a count of 5; the reply comes back as
			// FriendService.MSG_SENSE.
			FriendService.requestSense(mHandler, mLastSenseKeyword, 5);
		}
	}

	/**
	 * A reply must pass several checks before anything is shown: an arg1 of 0, a bundle, a JSON
	 * string under SenseKeywordRsp's class name, a parsable object with rtnCode 0, and a keyword
	 * that matches the current text.
	 */
	private void handleSenseKeyword(Message msg) {

		// 查看结果
		if (msg.arg1 != 0) {
			log("handleSenseKeyword() msg.arg1 != DataEngine.ERROR_CODE_OK");
			return;
		}

		Bundle bundle = msg.getData();
		if (bundle == null) {
			log("handleSenseKeyword() bundle == null");
			return;
		}

		String strRsp = bundle.getString(SenseKeywordRsp.class.getName());
		if (strRsp == null) {
			log("handleSenseKeyword() strJson == null");
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(strRsp);
		} catch (JSONException e) {
			e.printStackTrace();
			log("handleSenseKeyword() JSONException");
			return;
		}

		SenseKeywordRsp mSrd = SenseKeywordRsp.fromJson(json);

		// 查看联想
		if (mSrd == null) {
			log("handleSenseKeyword() mSrd == null");
			return;
		}

		if (mSrd.rtnCode != 0) {
			log("handleSenseKeyword() mSrd.rtn_code != 0");
			return;
		}

		// 数据判断：只显示与当前输入一致的结果
		if (mLastSenseKeyword == null || !mLastSenseKeyword.equalsIgnoreCase(mSrd.keyword)) {
			// Example: typing "ab" then "abc" sends two requests; if the "ab" reply comes last, it
			// is dropped because it no longer matches. Case is ignored, so "ABC" matches "abc".
			String last = mLastSenseKeyword;
			if (last == null) {
				last = "empty";
			}
			log("handleSenseKeyword() Last( " + last + " ) != return( " + mSrd.keyword
					+ " )");
			return;
		}

		// 数据显示：联想词
		mSenseAdapter.clearKeywords();
		// The list is replaced, not appended to, and the mask is shown only when there is at least
		// one suggestion.
		mSenseAdapter.addKeywords(mSrd.keywords);

		if (mSrd.keywords.isEmpty()) {
			mIvMask.setVisibility(View.GONE);
		} else {
			mIvMask.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		// Dispatches by view id; the search button uses the box text, which enterLoading rejects
		// when it is empty.
		switch (v.getId()) {
		case R.id.search_resource_input_box_clear_iv:
			clearInputBox();
			break;
		case R.id.search_resource_input_box_back_btn:
			handleBack();
			break;
		case R.id.search_resource_input_box_search_btn:
			enterLoading(mStatus, mGame, getEditTextContent(), StatsReporter.ModuleId.Search_Engine);
			break;

		case R.id.search_resource_dropdownlist_mask_iv:
			showOrHideIme(false);
			exitDropdownlist();
			break;

		case R.id.search_resource_guide_containner:
			switchGuide4SwitchEngine(false);

			break;
		case R.id.search_empty_result_jump_btn:
		case R.id.search_resource_input_box_engine_icon_iv:
		case R.id.search_resource_input_box_seperate_iv:
			// The first use of the engine chooser also turns the guide off permanently.
			if (mEnableGuideSwitchEngine) {
				disableGuide4SwitchEngine();
			}

			showDialog4SwitchAdviceEngine();

			break;
		case R.id.search_resource_btdigg_footer_error_tv:
			// Retries through the current game; the footer's error text is visible only in the
			// ERROR footer state.
			mGame.retry();
			break;

		default:
			break;
		}
	}

	///////////////////////////////////////////////////////
	//
	// CLICK事件
	//
	///////////////////////////////////////////////////////
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// Hot words and suggestions differ only in the source reported with the search; both copy
		// the word into the box first.
		switch (view.getId()) {
		case R.id.search_topic_list_item_id: {
			String kw = mHotWordAdapter.getKeyword(position);
			setEditText(kw);
			enterLoading(mStatus, mGame, kw, StatsReporter.ModuleId.SearchSuggest);
		}
			break;

		case R.id.search_sense_keyword_list_item_id: {
			String kw = mSenseAdapter.getKeyword(position);
			setEditText(kw);
			enterLoading(mStatus, mGame, kw, StatsReporter.ModuleId.KeyWordAssociate);
		}
			break;

		default:
			break;
		}

		return;
	}
	
	/**
	 * 列表主体
	 */
	private OnItemClickListener mSearchResultItemListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

			// Clicks on the footer, or on positions the adapter disables, are ignored.
			if (position >= mAdapter.getCount() || mAdapter == null
					|| !mAdapter.isEnabled(position)) {
				return;
			}

			SiteInfo.SiteResouceInfo item = (SiteInfo.SiteResouceInfo) mAdapter.getItem(position);

			// Records the current game's engine before the result is opened.
			engineId4Report = mGame.getEngineId();

			// In detail mode a detail screen opens; otherwise, once loginFilter passes, items with
			// a torrent URL open the BT list and all other items are played directly.
			if (mAdapter.detailMode) {
				startDetailActivity(item);
			} else {
				if (loginFilter()) {
					// bt
					if (item.hasTorrentUrl()) {
						showBtContent(item.title, item.torrentUrl, item.sourceUrl,
								StatsReporter.ModuleId.Search_Engine.getId());
					} else {
						mPlayUrlHandleAdapter.play(item.sourceUrl, item.title,
								StatsReporter.ModuleId.Search_Engine.getId());
					}
				}
			}
		}
	};

	public void startDetailActivity(SearchRspData.SiteInfo.SiteResouceInfo item) {
		Intent intent = null;
		// Items without a resource id open the movie detail screen by movie id; the others open
		// the search result detail screen by resource id and title.
		if (TextUtils.isEmpty(item.resourceId)) {
			intent = new Intent(this, DetailActivity.class);
			intent.putExtra("movieid", item.movieId);
			intent.putExtra("fromModuleId", StatsReporter.ModuleId.HomePage.getId()); 
		} else {
			intent = new Intent(this, SearchResultDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("resource_id", item.resourceId);
			bundle.putString("title", item.title);
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	///////////////////////////////////////////////////////
	//
	// 编辑框事件
	//
	///////////////////////////////////////////////////////
	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Runs on every edit, including setText from a hot word and clearInputBox, so the buttons
	 * always match whether the box is empty.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// 始终展示自己的弹出列表
		showDropdownList();

		// 输入为空时
		if (TextUtils.isEmpty(s)) {
			showOrHideClearBtn(false);
			switchCancleNSearchBtn(true);
		}
		// 输入不为空时
		else {
			showOrHideClearBtn(true);
			switchCancleNSearchBtn(false);
		}
	}

	public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

		boolean handled = false;
		// Handles both a hardware Enter key and the soft keyboard actions Done, Go, Search and
		// Next; returning true tells the view the action was consumed.
		if ((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {// 硬键盘
			handled = true;
			String keyword = getEditTextContent();
			enterLoading(mStatus, mGame, keyword, StatsReporter.ModuleId.Search_Engine);
		} else {// 软键盘
			if (i == EditorInfo.IME_ACTION_DONE ||
					i == EditorInfo.IME_ACTION_GO ||
					i == EditorInfo.IME_ACTION_SEARCH ||
					i == EditorInfo.IME_ACTION_NEXT) {
				handled = true;
				String keyword = getEditTextContent();
				enterLoading(mStatus, mGame, keyword, StatsReporter.ModuleId.Search_Engine);
			}
		}
		return handled;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.search_resource_input_box_keyword_et:
			enterDropdownlist();
			break;

		default:
			break;
		}

		// Returning false lets the text box still handle the touch itself, so the cursor and
		// keyboard behave as usual.
		return false;
	}

	///////////////////////////////////////////////////////
	//
	// 翻页
	//
	///////////////////////////////////////////////////////

	// 滚动时调用 无滚动时，自动调用一次
	// firstVisiableItem:当前能看见的第一个列表项ID（从0开始）
	// visibleItemCount：当前能看见的列表项个数
	// totalItemCount：列表项共数
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		//
		// 滑动到底部触发 + 并非正在加载 && 仍然还有更多
		//
		if (mGame != null && !mGame.isLoading() && mGame.hasMore()
				&& ((firstVisibleItem + visibleItemCount) >= totalItemCount) && totalItemCount != 0) {
			// Triggers when the last visible index reaches the end: first 10 and visible 5 with
			// total 15 gives 15 >= 15. An empty list (total 0) never triggers, and no page is
			// requested while the game reports it is loading.
			log("onScrollStateChanged() 滑到底了，拉取下一页吧");
			mGame.loadNextPage();
		}

		/*
		 * 更新顶部标题
		 */
		if (mAdapter == null || mAdapter.getCount() <= 0 || visibleItemCount == totalItemCount) {
				// No title update happens when there is no data or when every item already fits on
				// screen.
				return;
		}

		SearchResourceTitledListView mylv = (SearchResourceTitledListView) view;

		// Items are either section header strings or resources; either way, the top title shows
		// the site of the first visible row, and a default text is used otherwise.
		Object item = mAdapter.getItem(firstVisibleItem);
		String title = "未知";
		if (item instanceof String) {
			title = (String) item;
		} else if (item instanceof SiteInfo.SiteResouceInfo) {
			title = ((SiteInfo.SiteResouceInfo) item).siteTitle;
		}
		mylv.setTitle(title);

		// 下一项已经为新列表，那么清除滑动条目
		Object next = mAdapter.getItem(firstVisibleItem + 1);

		// When the first visible row is the last resource of a site and the next row is a header,
		// the title is cleared as the next site's header approaches.
		boolean clear = (item instanceof SiteInfo.SiteResouceInfo) && (next instanceof String);
		if (clear) {
			mylv.clearTitle();
		}
	}

	// 滚动状态改变时调用
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1) && mEnableGuideSwitchEngine) {
				// Stopping at the last row while the guide is enabled turns the guide off
				// permanently.
				disableGuide4SwitchEngine();
				switchGuide4SwitchEngine(true);
			}
			break;
		// 列表滑动，撤销滑动操作
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Starting a drag closes the swipe menu through the undo wrapper.
			mContextualUndoAdapter.dismiss();
			break;
		// 正在滚动时
		case OnScrollListener.SCROLL_STATE_FLING:

			break;
		}
	}

	///////////////////////////////////////////////////////
	//
	// MessageHandler 中的相应命令字的响应回调
	//
	///////////////////////////////////////////////////////
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 获取配置信息
		case SearchEngineManager.MSG_CONFIG:
			handleCFG(msg);
			break;

		// 收藏结果；无break，继续执行换引擎的处理
		case VodPlayManager.MSG_COLLECT:
			// The collect reply then also goes to handleChangeEngine, which updates the engine
			// only if the bundle carries a SearchEngineListTotal with a selected engine.
			handlerCollect(msg);

		// 换搜索引擎
		case SearchEngineManager.MSG_SELECT:
			handleChangeEngine(msg);
			break;

			// 自动联想词
		case FriendService.MSG_SENSE:
			handleSenseKeyword(msg);
			break;

		default:
			break;
		}

	}

	/**
	 * Any failure closes the screen (a missing bundle, ERROR_FAIL, ERROR_EXPIRED, or no engine
	 * list or no selected engine); only a complete list leads to enterHotWord.
	 */
	private void handleCFG(Message msg) {
		Bundle bundle = msg.getData();
		if (bundle == null) {
			toast("bundle == null");
			finish();
			return;
		}

		// 搜索信息有错
		if (msg.arg1 == SearchEngineManager.ERROR_FAIL) {
			toast("自定义搜索内部错误（" + msg.arg1 + "），请重启应用");
			finish();
			return;
		}

		// 配置信息过期
		if (msg.arg1 == SearchEngineManager.ERROR_EXPIRED) {
			toast("引擎配置信息过期，重新刷新数据");
			finish();
			return;
		}

		// 正常返回的
		mAllEngine = bundle.getParcelable(SearchEngineListTotal.class.getName());
		if (mAllEngine == null || mAllEngine.getSelectedEngine() == null) {
			toast("bundle.getParcelable==null 或者 mAllEngine.getSelectedEngine() == null");
			finish();
			return;
		}

		enterHotWord();
	}

	//
	// 切换引擎
	//
	private void handleChangeEngine(Message msg) {
		// Unlike handleCFG, errors here are only logged and the current engine stays; an expired
		// config is logged, but its list is still applied.
		Bundle bundle = msg.getData();
		if (bundle == null) {
			log("handleChangeEngine() bundle == null");
			return;
		}

		// 搜索信息有错
		if (msg.arg1 == SearchEngineManager.ERROR_FAIL) {
			log("handleChangeEngine() ERROR_SEARCH_FAIL_GET_ENGINE");
			return;
		}

		// 正常返回的
		SearchEngineListTotal allEngine = bundle.getParcelable(SearchEngineListTotal.class
				.getName());
		if (allEngine == null || allEngine.getSelectedEngine() == null) {
			log("handleChangeEngine() bundle.getParcelable==null 或者 allEngine.getSelectedEngine() == null");
			return;
		}

		// 配置信息过期
		if (msg.arg1 == SearchEngineManager.ERROR_EXPIRED) {
			log("handleChangeEngine() 引擎配置信息过期，重新刷新数据");
		}

		updateEngine(allEngine);
	}

	private void addFootView() {
		// Attaches the footer only while the list has no footer views, so LOADING and ERROR
		// following each other do not add it twice.
		if (mLvList.getFooterViewsCount() == 0) {
			mLvList.addFooterView(mFooter);
		}
	}

	private void removeFootView() {
		mLvList.removeFooterView(mFooter);
	}

	/**
	 * 切换结果列表脚的显示状态
	 */
	public void switchFooterState(FooterState state) {

		switch (state) {
		case LOADING:
			mPbFooterProgressBar.setVisibility(View.VISIBLE);
			mTvFooterLoading.setVisibility(View.VISIBLE);
			mTvFooterError.setVisibility(View.GONE);
			addFootView();
			break;
		case DONE:
			mPbFooterProgressBar.setVisibility(View.GONE);
			mTvFooterLoading.setVisibility(View.GONE);
			mTvFooterError.setVisibility(View.GONE);
			removeFootView();
			break;
		case ERROR:
			mPbFooterProgressBar.setVisibility(View.GONE);
			mTvFooterLoading.setVisibility(View.GONE);
			mTvFooterError.setVisibility(View.VISIBLE);
			addFootView();
			break;
		default:
			break;
		}
	}

	/**
	 * 通知结果列表数据已变化
	 */
	public void letAdapterNotifiedDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * ContextualUndoAdapter 回调接口
	 */
	@Override
	public void onClick(int position, int action, SiteResouceInfo item) {
		// 网络及登录过滤
		if(item == null
				|| !netWorkFilter() 
				|| !loginFilter()) {
			return;
		}
		
		// Collect shows the loading dialog and sends one record; the reply comes back as
		// VodPlayManager.MSG_COLLECT, and handlerCollect then closes that dialog.
		switch (action) {
		case R.string.operate_collect: {
			ToastUtil.showLoading(mDialogInit, "正在收藏…", true);
			List<UrlPlayRecord> favors = new ArrayList<UrlPlayRecord>();
			UrlPlayRecord rec = UrlPlayRecord.newCollectInstance(item.title,
					item.sourceUrl, null, null, 0L);
			favors.add(rec);
			mVodPlayManager.addRecords(mHandler, favors);
		}
			break;

		case R.string.operate_download: {
			// A VodInfo built from only the URL and the title; cid and gcid are empty strings and
			// the size is 0.
			VodInfo vodInfo = new VodInfo();
			vodInfo.src_url = item.sourceUrl;
			vodInfo.file_name = item.title;
			vodInfo.gcid = "";
			vodInfo.cid = "";
			vodInfo.file_size = 0L;

			RemoteTask.DownloadTaskParams lionParams = new RemoteTask.DownloadTaskParams(
					vodInfo.cid, vodInfo.gcid, vodInfo.file_name, vodInfo.file_size,
					StatsReporter.ModuleId.Search_Engine.getId());
			
			// url 用于外部地址下载
			lionParams.url = item.sourceUrl;

			// The helper gets the params, the source URL and a Runnable that, when run, launches a
			// cloud task for the same VodInfo.
			new CommonOperationHelper().execute(this, lionParams, vodInfo.src_url,
					new Runnable() {

						@Override
						public void run() {
							CloudTaskLauncher taskLauncher = new CloudTaskLauncher(SearchResourceActivity.this);
							taskLauncher.launch(CloudTaskLauncher.TaskType.CloudTask, vodInfo, StatsReporter.ModuleId.Search_Engine);
						}
					});
		}
			break;

		default:
			break;

		}
	}
	
	/**
	 * 定制滑动列表项的可选择menu项 0 空白 1 收藏 2 下载
	 */
	@Override
	public int[] onFilterView(int position, SiteResouceInfo item) {
		// The returned ids come back as action in onClick and are compared there with the same
		// string ids.
		return new int[] { 0, R.string.operate_collect,
				R.string.operate_download };
	}

	///////////////////////////////////////////////////////
	//
	// 各种handlerXXX
	//
	///////////////////////////////////////////////////////
	private void handlerCollect(Message msg) {
		// Closes the dialog opened by the collect action and lets VodErrorHandler report the
		// result code held in arg1.
		ToastUtil.dismissLoading(mDialogInit);
		VodErrorHandler.handleError(this, VodErrorHandler.MSG_COLLECT, msg.arg1,
				StatsReporter.ModuleId.Search_Engine);
	}
	
	///////////////////////////////////////////////////////
	//
	// 各种显示控制接口
	//
	///////////////////////////////////////////////////////

	private void log(String msg) {
		mLog.print(msg);
	}

	/**
	 * Adapter over its own list of suggestions; addKeywords appends and clearKeywords empties,
	 * each notifying the list.
	 */
	private class SenseKeywordAdapter extends BaseAdapter {

		private ArrayList<String> keywords;
		private LayoutInflater inflater;

		private class ViewHolder {
			public TextView textView;
		}

		public SenseKeywordAdapter(Activity activity) {
			this.keywords = new ArrayList<String>();
			inflater = activity.getLayoutInflater();
		}

		public void addKeywords(ArrayList<String> keywords) {
			this.keywords.addAll(keywords);
			this.notifyDataSetChanged();
		}

		public void clearKeywords() {
			this.keywords.clear();
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return keywords.size();
		}

		@Override
		public Object getItem(int position) {
			return getKeyword(position);
		}
		
		public String getKeyword(int position) {
			return keywords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled: a new row is inflated, and its TextView cached in a tag, only
			// when no convertView is given.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_sense_keyword_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.search_sense_keyword_list_item_text_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.textView.setText(keywords.get(position));
			return convertView;
		}
	}

	private void toast(String content) {
		ToastUtil.showToast(this, content, Toast.LENGTH_SHORT);
	}

	private void clearInputBox() {
		mEtInputBox.setText("");
	}

	private void showOrHideClearBtn(boolean show) {
		if (show) {
			mIvInputBoxclear.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the space the button takes in the layout.
			mIvInputBoxclear.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Exactly one of back and search is visible: back for an empty box, search otherwise.
	 */
	private void switchCancleNSearchBtn(boolean showCancle) {
		if (showCancle) {
			mTopBarBackBtn.setVisibility(View.VISIBLE);
			mTvInputboxQuery.setVisibility(View.GONE);
		} else {
			mTopBarBackBtn.setVisibility(View.GONE);
			mTvInputboxQuery.setVisibility(View.VISIBLE);
		}
	}

	public void showOrHideIme(boolean show) {
		if (show) {
			mIMM.showSoftInputFromInputMethod(mEtInputBox.getWindowToken(), InputMethodManager.SHOW_FORCED);
		} else {
			mIMM.hideSoftInputFromWindow(mEtInputBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void showBtContent(String name, String infohash, String origUrl, int fromUI) {
		Intent intent = new Intent(this, VodBtListActivity.class);
		// The original URL is added only when it is known; the infohash, name and source module
		// are always passed.
		if (origUrl != null) {
			intent.putExtra("ac_bt_orin_url", origUrl);
		}
		intent.putExtra("ac_bt_infohash", infohash);
		intent.putExtra("ac_bt_name", name);
		intent.putExtra("ac_bt_from_ui", fromUI);

		startActivity(intent);
	}

	private String getEditTextContent() {

		// Returns null for an empty box, and the trimmed text otherwise.
		if (mEtInputBox.getText() == null) {
			return null;
		}

		String str = mEtInputBox.getText().toString();
		if (TextUtils.isEmpty(str)) {
			return null;
		} else {
			return str.trim();
		}
	}

	public void setEditText(String text) {
		mEtInputBox.setText(text);

		// 光标调整
		Editable etext = mEtInputBox.getText();
		// Puts the cursor after the last character; setText itself has already fired
		// onTextChanged.
		int position = etext.length();
		Selection.setSelection(etext, position);
	}

	///////////////////////////////////////////////////////
	//
	// 引擎方面接口
	//
	///////////////////////////////////////////////////////
	private void updateEngine(SearchEngineListTotal allEngine) {
		mAllEngine = allEngine;
		updateEngineUI(mAllEngine);
	}

	private void updateEngineUI(SearchEngineListTotal allEngine) {
		// -1 means there is no icon resource, in which case the current icon stays; the hint
		// always shows the selected engine's title.
		int iconId = allEngine.getSeletedEngineIconRes();

		if (iconId != -1) {
			mIvInputBoxEngineIcon.setImageResource(iconId);
		}

		// 文字
		mEtInputBox.setHint(allEngine.getSeletedEngineTitle());
	}

	///////////////////////////////////////////////////////
	//
	// 引导
	//
	///////////////////////////////////////////////////////
	//
	// 持久化相关
	//
	private boolean getGuide4SwitchEngine() {
		// Defaults to true, so the guide stays enabled until disableGuide4SwitchEngine stores
		// false.
		return PreferenceHelper.getInstance(this).getBoolean(GUIDE_SWITCH_ENGINE_SP_KEY, true);
	}

	private void disableGuide4SwitchEngine() {
		mEnableGuideSwitchEngine = false;
		PreferenceHelper.getInstance(this).putBoolean(GUIDE_SWITCH_ENGINE_SP_KEY, false);
	}

	// 引导界面始终隐藏，参数不起作用
	private void switchGuide4SwitchEngine(boolean switchOn) {
		mRLGuideContainner.setVisibility(View.GONE);
		mIsShowingGuideSwitchEngine = false;
	}

	///////////////////////////////////////////////////////
	//
	// 显示换引擎对话框
	//
	///////////////////////////////////////////////////////
	private void showDialog4SwitchAdviceEngine() {
		exitDropdownlist(); // 收起自己
		showOrHideIme(false);

		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle("试试其它搜索：");

		View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog_listview, null);
		builder.setView(contentView);
		// Kept in a field so the item listener can dismiss the dialog.
		mSwitchEngineDialog = builder.create();

		ListView listView = (ListView) contentView.findViewById(R.id.listView);
		final EngineAdviseAdapter engineAdapter = new EngineAdviseAdapter(this, mAllEngine.engineList);
		listView.setAdapter(engineAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSwitchEngineDialog.dismiss();
				// The custom engine entry opens its screen with request code 1, which
				// onActivityResult handles; picking the already selected engine does nothing, and
				// any other engine is sent to the manager and answered with MSG_SELECT.
				if (engineAdapter.isDiyEntry(position)) {
					Intent intent = new Intent(SearchResourceActivity.this, SearchDIYEngineActivity.class);
					intent.putExtras(new Bundle());
					startActivityForResult(intent, 1);
				} else {
					AdviseEngine item = engineAdapter.getEngine(position);
					if (!item.isSelected()) {
						mMgr.selectEngine(mHandler, mAllEngine.etag, item.url_pattern);
					}
				}
			}
		});
		mSwitchEngineDialog.show();
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// 以下为百分比计数器
	//
	///////////////////////////////////////////////////////////////////////////////////////////
	public void dissmissDialog() {
		// Clearing the switch stops the timer: a pending tick checks it, and loadingCountDown
		// returns at once.
		mDialog.dismiss();
		// 取消爬取时的百分比计数器
		mLoadingCountDownSwitch = false;
	}
	
	public void showDialog(String site, boolean isTotalSearch) {
		// An aggregate search shows no message and a fixed progress text, with no timer; other
		// engines show a wait notice and a percentage driven by loadingCountDown.
		if (isTotalSearch) {
			mDialog.setMessage("");
		} else {
			mDialog.setMessage(site + "为第三方搜索引擎，搜索速度可能较慢，请耐心等待。");
		}
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();

		if (isTotalSearch) {
			mDialog.setProgressText("玩命搜索中 …");
			return;
		} else {
			// 开启计时器
			mLoadingCountDownSwitch = true;
			// 标记行用于区分是新的搜索，还是继续搜索
			if (mContiuneCount) {
				mContiuneCount = false;
			} else {
				mPercent = 0;
				mLoadingCountDownStartTime = System.currentTimeMillis();
			}

			loadingCountDown();
		}
	}
	
	public void setLoadingPercent(int percent) {
		mDialog.setProgressText("玩命搜索中 （" + String.valueOf(percent) + "% ) …");
	}

	/**
	 * Tick handler created without a Looper argument, so it uses the looper of the thread that
	 * constructs the activity; each tick continues only while the switch is on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler4UpdatingUI = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LOADING_PERCENT_COUNT_DOWN) {
				if (mLoadingCountDownSwitch) {
					loadingCountDown();
				}
			}
		}
	};
	
	private int mPercent;
	private long mLoadingCountDownStartTime;

	private static int MSG_LOADING_PERCENT_COUNT_DOWN = 100;
	// 分页转换用记号
	public boolean mContiuneCount = false;
	private boolean mLoadingCountDownSwitch = false;
	private int mMaxLoadingTime = 20000; // 20秒

	// 爬取时计数器
	private void loadingCountDown() {
		
		// 计数器已关闭
		if(!mLoadingCountDownSwitch) {
			return;
		}
		
		// 到达一定进度后，不在变化
		if(mPercent >= 99) {
			// Once the percent reaches 99, the timer stops scheduling itself.
			return;
		}
		
		//
		// 超过最长时间则停止
		//
		long delta = System.currentTimeMillis() - mLoadingCountDownStartTime;

		// After 20000 ms no further tick is scheduled, and the last shown percentage stays.
		if (delta > mMaxLoadingTime) {
			return;
		}

		// The cast applies to delta alone, then the math is done in int: at 5000 ms, 5000 * 100 /
		// 20000 = 25. Since delta is at most 20000 here, 2000000 fits in an int.
		mPercent = (int)delta * 100/mMaxLoadingTime;
		if(mPercent >= 99) {
			mPercent = 99;
		}
		setLoadingPercent(mPercent);
		
		//
		// 随机时间
		//
		int unit = 100;
		// Math.random() * 401 truncates to 0..400, so ticks come every 100 to 500 ms.
		int introduceTime = (int)((4*unit + 1) * Math.random());
		long interval = unit + introduceTime;
		log("random = " + interval);
		// The shown value is recomputed from elapsed time on each tick, so this increment only
		// affects the 99 check at the top of the next call.
		mPercent += 1;
		mHandler4UpdatingUI.sendEmptyMessageDelayed(MSG_LOADING_PERCENT_COUNT_DOWN, interval);
	}
}
