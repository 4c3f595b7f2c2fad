/*
 * Shows one sub-channel as a horizontal list of preset filters above a ViewPager of content.
 * onCreate reads the initial request URL from the intent, maps it to a type and title, and asks
 * MediaLibManager for configuration. The MSG_CONFIG reply whose url matches the pending request
 * builds the filter items and the ChannelTabsAdapter that links list, pager and filters. mState
 * tracks the load flow, and saveState/restoreState keep the previous selection so a Back press on
 * the loading dialog can undo a switch. Edge arrows appear when the filter list is scrolled past
 * its edges and step the selection one item at a time.
 */
package com.cyvolio.cloud.action.channel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.channel.ChannelMapper;
import com.cyvolio.cloud.manager.MediaLibManager;
import com.cyvolio.cloud.model.TVConfig;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.app.ui.HorizontalListView;
import com.cyvolio.cloud.view.LoadingDialog;

import java.util.ArrayList;

public class SubChannelAty extends FragmentActivity implements DialogInterface.OnKeyListener,
		View.OnClickListener, AdapterView.OnItemClickListener, MessageHandler.MessageCallback,
		HorizontalListView.OnScrollListener {

	/**
	 * Callers store FROM_SRC as an int and INIT_REQ_URL as a String; both keys share this prefix.
	 */
	private static final String INTENT_KEY_PFX = "INTENT_KEY_";
	public static final String INTENT_KEY_FROM_SRC = INTENT_KEY_PFX
			+ "FROM_SRC"; // value: int
	public static final String INTENT_KEY_INIT_REQ_URL = INTENT_KEY_PFX
			+ "INIT_REQ_URL"; // value:String

	private Logger mLog = new Logger(SubChannelAty.class);

	private LoadingDialog mDialog;
	private RelativeLayout mLoadingRL;

	// 顶部“筛选按钮”
	private Button mGotoFilter;

	// 左右指示图标
	private ImageView select_left_imageview;
	private ImageView select_right_imageview;

	// 频道筛选ListView
	private HorizontalListView mPresetFilterLV;
	private ChannelFilterAdapter mFilterAdapter;

	// 频道内容pager
	private ViewPager mContentPager;
	private ChannelTabsAdapter mTabsAdaper;

	// 提示信息
	private RelativeLayout mInfoRL;
	private TextView mInfoTv;
	private Button mRetryBTN;

	private MediaLibManager mMediaLibMgr;

	private MessageHandler mHandler;

	/**
	 * Holds the url returned by requestConfig; a MSG_CONFIG reply whose "url" differs from it,
	 * ignoring case, is dropped, so replies to other requests do not change this screen.
	 */
	private String mUrlQueringCFG = "";

	/** 加载媒体库，整个业务的入口参数 */
	private String mInitReqUrl;
	/** 媒体类别名称 */
	private String mType;

	/** 从哪个界面跳转过来 */
	public int mFromSrc;

	// 状态机相关
	private LoadState mState;

	/**
	 * Last is the selection before the most recent switch and is what restoreState puts back; New
	 * is the index that was asked for.
	 */
	private int filterParaSeletedLast;
	private int filterParaSeletedNew;

	private int mCountGotFromServerLast;
	private String mUrlQueringSortedResultLast;
	private int mToalCountOnServerLast;
	private int mNextPageLast;
	private LoadState mStateLast;
	private ChannelContentAdapter mContentAdapterLast;

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subchannel);

		mDialog = new LoadingDialog(this);
		mDialog.setOnKeyListener(this);

		// 顶部加载状态
		mLoadingRL = (RelativeLayout) findViewById(R.id.subchannel_loading_rl);

		// Back
		((ImageView) findViewById(R.id.subchannel_top_bar_back_btn))
				.setOnClickListener(this);

		// 筛选条件按钮
		mGotoFilter = (Button) findViewById(R.id.subchannel_header_filter_btn);
		mGotoFilter.setOnClickListener(this);

		// 预设筛选条件
		mPresetFilterLV = (HorizontalListView) findViewById(R.id.subchannel_preset_filter_lv);

		mFilterAdapter = new ChannelFilterAdapter(this);
		mPresetFilterLV.setAdapter(mFilterAdapter);
		mPresetFilterLV.setOnItemClickListener(this);
		mPresetFilterLV.setOnScrollListener(this);

		// 最外层内容容器
		mContentPager = (ViewPager) findViewById(R.id.channel_content_viewpager);
		select_left_imageview = (ImageView) findViewById(R.id.select_left_imageview);
		select_right_imageview = (ImageView) findViewById(R.id.select_right_imageview);
		select_left_imageview.setOnClickListener(this);
		select_right_imageview.setOnClickListener(this);

		// 提示信息
		mInfoRL = (RelativeLayout) findViewById(R.id.subchannel_info_rl);
		mInfoTv = (TextView) findViewById(R.id.subchannel_info_desc_tv);
		mRetryBTN = (Button) findViewById(R.id.subchannel_info_retry_btn);

		mRetryBTN.setOnClickListener(this);

		// 加载数据
		Bundle bundle = getIntent().getExtras();
		// Each failure path shows INIT_ERROR without a retry button; only a non-empty URL that
		// maps to a known type reaches config loading.
		if (bundle == null) {
			switchUI(LoadState.INIT_ERROR, "内部错误(bundle==null)");
		} else {
			mInitReqUrl = bundle.getString(INTENT_KEY_INIT_REQ_URL);
			if (TextUtils.isEmpty(mInitReqUrl)) {
				switchUI(LoadState.INIT_ERROR, "内部错误(type==null)");
			} else {
				mType = ChannelMapper.getTypeFromUrl(mInitReqUrl);
				if (mType == null) {
					switchUI(LoadState.INIT_ERROR, "内部错误(找不到子频道)");
				} else {
					String title = ChannelMapper.getChannelName(mType);
					((TextView) findViewById(R.id.subchannel_top_bar_title_tv))
							.setText(title);

					// -1 when the caller passed no source.
					mFromSrc = bundle.getInt(INTENT_KEY_FROM_SRC, -1);

					mHandler = new MessageHandler(this);
					mMediaLibMgr = MediaLibManager.getInstance();

					// enterCFGLoading does nothing unless mState is INIT or CFG_ERROR, so this
					// must be set first.
					mState = LoadState.INIT;
					enterCFGLoading();
				}
			}
		}
	}

	// 保存状态
	private void saveState(int index) {
		// Must run before a switch: it copies the current state and selected index into the Last
		// fields, then selects index in the filter adapter.
		log("saveState() 保持存当前状态 s " + mState.name());
		mStateLast = mState;
		filterParaSeletedLast = mFilterAdapter.getSelectedIndex();

		filterParaSeletedNew = index;
		mFilterAdapter.setSelectedIndex(filterParaSeletedNew);
	}

	// 回到上一个状态
	private void restoreState() {
		log("restoreState() NOW is " + mState.name() + ": 回到上一个状态 "
				+ mStateLast.name());
		// Only the state and the filter selection are reverted; the pager tab set by the switch is
		// not touched here.
		mState = mStateLast;
		mFilterAdapter.setSelectedIndex(filterParaSeletedLast);
	}

	// 加载媒体库
	private void enterCFGLoading() {
		// Only a first load (INIT) or a retry after CFG_ERROR sends a request, so extra retry taps
		// while CFG_LOADING send nothing.
		if (mState == LoadState.INIT || mState == LoadState.CFG_ERROR) {
			mState = LoadState.CFG_LOADING;
			log("enterCFGLoading()");
			switchUI(LoadState.CFG_LOADING);
			mUrlQueringCFG = mMediaLibMgr.requestConfig(mHandler);
		}
	}

	/**
	 * 进入loading，准备加载媒体列表
	 *
	 * @param resultWithNewFilterPara
	 *            切换tab时使用的新筛选条件列表
	 * @param switchTab
	 *            切换tab,切换索引index
	 */
	private void enterLoading(ArrayList<FilterItem> resultWithNewFilterPara,
			boolean switchTab, int index) {
		// With switchTab the index argument is discarded and replaced by whatever the adapter
		// selects after setItems.
		if (switchTab) {
			// 切换tab
			mFilterAdapter.setItems(resultWithNewFilterPara);
			index = mFilterAdapter.getSelectedIndex();
		}

		// Only arrow navigation (switchTab false) checks the network: with no network a toast
		// appears and the selection stays, e.g. selected 2, tap left, it stays 2.
		if (!switchTab && !ToastUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this,
					getString(R.string.no_network), 0);
		} else {
			saveState(index);

			mTabsAdaper.setCurrentTab(index);
			log("enterLoading()");

		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null) {
			log("handleMessage() msg == null");
			return;
		}
		Bundle bundle = msg.getData();
		if (bundle == null) {
			log("handleMessage() bundle == null");
			return;
		}
		switch (msg.what) {
		case MediaLibManager.MSG_CONFIG: {
			String url = bundle.getString("url");
			if (url == null || !url.equalsIgnoreCase(mUrlQueringCFG)) {
				if (url == null) {
					log("CFG: url 不匹配");
				} else {
					log("CFG: url 不匹配．　urlCfg＝ " + url + "  mUrlQueringCFG=  "
							+ mUrlQueringCFG);
				}
				break;
			}
			// A non-zero arg1 is the failure signal from the manager; CFG_ERROR shows the retry
			// button, which calls enterCFGLoading again.
			if (msg.arg1 != 0) {
				log("内部错误（CFG: msg.arg1 = " + msg.arg1);
				mState = LoadState.CFG_ERROR;
				switchUI(LoadState.CFG_ERROR, "加载失败");
				break;
			}

			TVConfig tvConfig = bundle.getParcelable(TVConfig.class.getName());
			if (tvConfig == null) {
				log("内部错误（CFG: TVConfig == null）");
				mState = LoadState.CFG_ERROR;
				switchUI(LoadState.CFG_ERROR, "加载失败");
				break;
			}

			// Items come from the config for this type and the initial URL; an empty list is
			// handled as a load failure.
			ArrayList<FilterItem> filterPara = tvConfig.conditionsToFilterPara(
					mType, mInitReqUrl);
			if (filterPara == null || filterPara.isEmpty()) {
				log("内部错误（CFG: filterPara == null || ilterPara.isEmpty()）");
				mState = LoadState.CFG_ERROR;
				switchUI(LoadState.CFG_ERROR, "加载失败");
				break;
			}
			mFilterAdapter.setItems(filterPara);

			// 进入频道列表
			mTabsAdaper = new ChannelTabsAdapter(this,
					getSupportFragmentManager(), mContentPager, mPresetFilterLV,
					mFilterAdapter, mFromSrc, this);

			// 切换到DONE
			switchUI(LoadState.DONE);
		}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView,
			int position, long id) {
		switch (adapterView.getId()) {
		// 索引切换
		case R.id.subchannel_preset_filter_lv:
			// Clicking the item that is already selected does nothing.
			if (mFilterAdapter.selectedIndex != position) {
				log("onItemClick() 切换频道");
				saveState(position);
				mTabsAdaper.setCurrentTab(position);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_left_imageview:
			// 索引切换
			int leftindex = mFilterAdapter.selectedIndex;

			// The left arrow moves only when not on the first item, and the right arrow only when
			// not on the last, e.g. with 5 items and index 4 a right tap is ignored.
			if (leftindex > 0) {
				leftindex--;
				enterLoading(null, false, leftindex);
			}

			break;

		case R.id.select_right_imageview:
			// 索引切换
			int rightindex = mFilterAdapter.selectedIndex;
			if (rightindex < mFilterAdapter.getCount() - 1) {
				rightindex++;
				enterLoading(null, false, rightindex);
			}
			break;

		case R.id.subchannel_info_retry_btn:
			enterCFGLoading();
			break;

		case R.id.subchannel_top_bar_back_btn:
			finish();
			break;

		case R.id.subchannel_header_filter_btn:
			// The filter screen receives only the type, under "INTENT_KEY_TYPE".
			Intent intent = new Intent(this, ChannelFilterAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("INTENT_KEY_TYPE", mType);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean b = false;
		// Every Back key on the dialog is consumed, so the dialog is never cancelled by default
		// handling; only in LOADING is it dismissed and the previous selection restored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (mState) {
			case LOADING:
				ToastUtil.dismissDialog(mDialog);
				// 回到上一个状态
				restoreState();
				updatedLeftNRightIndicator();
			// LOADING falls through to here, which just leaves the switch.
			default:
				break;
			}
			b = true;
		}
		return b;
	}

	/**
	 * 刷新UI
	 *
	 */
	private void switchUI(LoadState to) {
		switchUI(to, "");
	}

	/**
	 * 刷新UI
	 *
	 */
	private void switchUI(LoadState to, String info) {
		// CFG_LOADING always shows the dialog while LOADING shows it only if it is not already
		// showing; INIT_ERROR hides content and the filter button with no retry, whereas CFG_ERROR
		// leaves content as it is and offers retry.
		switch (to) {
		case CFG_LOADING:
			ToastUtil.showDialog(mDialog, "正在加载...", false);
			break;
		case LOADING:
			if (!mDialog.isShowing()) {
				ToastUtil.showDialog(mDialog, "正在加载...", false);
			}

			break;
		case INIT_ERROR:
			mLoadingRL.setVisibility(View.GONE);
			mPresetFilterLV.setVisibility(View.GONE);
			mContentPager.setVisibility(View.GONE);

			mInfoRL.setVisibility(View.VISIBLE);
			mInfoTv.setText(info);
			mRetryBTN.setVisibility(View.GONE);

			mGotoFilter.setVisibility(View.GONE);
			break;
		case CFG_ERROR:
			ToastUtil.dismissDialog(mDialog);
			mInfoRL.setVisibility(View.VISIBLE);
			mInfoTv.setText(info);
			mRetryBTN.setVisibility(View.VISIBLE);
			break;
		case ERROR:
			ToastUtil.dismissDialog(mDialog);
			break;
		case DONE:
			ToastUtil.dismissDialog(mDialog);
			mLoadingRL.setVisibility(View.GONE);
			mPresetFilterLV.setVisibility(View.VISIBLE);
			updatedLeftNRightIndicator();
			mContentPager.setVisibility(View.VISIBLE);
			mContentPager.setVisibility(View.VISIBLE);
			mInfoRL.setVisibility(View.GONE);
			mGotoFilter.setVisibility(View.VISIBLE);

			break;
		case NEXT_PAGE_LOADING:
			mGotoFilter.setVisibility(View.VISIBLE);
			break;
		case NEXT_PAGE_ERROR:
			mGotoFilter.setVisibility(View.VISIBLE);
			break;
		case OVER:
			ToastUtil.showToast(this,"已显示全部信息", Toast.LENGTH_SHORT);
			mGotoFilter.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ToastUtil.dismissDialog(mDialog);
		super.onDestroy();
	}

	private void log(String s) {
		mLog.debug(s);
	}

	@Override
	public void onScrollStateChanged(AdapterView<?> adapterview, int scrollState) {
		updatedLeftNRightIndicator();
	}

	@Override
	public void onScroll(AdapterView<?> adapterview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updatedLeftNRightIndicator();
	}

	/*
	 * 左右边缘指示
	 */
	private void updatedLeftNRightIndicator() {
		View view;
		int rightX;
		// The left arrow shows once the first visible child begins left of the list's left edge,
		// meaning items are scrolled off to the left.
		if (mPresetFilterLV.getChildCount() > 0
				&& mPresetFilterLV.getChildAt(0).getLeft() < 0) {
			select_left_imageview.setVisibility(View.VISIBLE);
		} else {
			select_left_imageview.setVisibility(View.INVISIBLE);
		}
		if (mPresetFilterLV.getChildCount() == 0) {
			// laid out before the filters came: no arrow yet
			select_right_imageview.setVisibility(View.INVISIBLE);
		} else if (mPresetFilterLV.getLastVisiblePosition() == mFilterAdapter
				.getCount() - 1) {
			view = mPresetFilterLV.getChildAt(mPresetFilterLV.getChildCount()-1);
			rightX = view.getRight();
			if (rightX > mPresetFilterLV.getWidth()) {
				select_right_imageview.setVisibility(View.VISIBLE);
			} else {
				select_right_imageview.setVisibility(View.INVISIBLE);
			}
		} else {
			select_right_imageview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Values serve both as mState and as switchUI targets; some of them only choose what the UI
	 * shows.
	 */
	public enum LoadState {
		INIT, INIT_ERROR, CFG_LOADING, CFG_ERROR, LOADING, ERROR, DONE, NEXT_PAGE_LOADING, NEXT_PAGE_ERROR, OVER;
	}
}
