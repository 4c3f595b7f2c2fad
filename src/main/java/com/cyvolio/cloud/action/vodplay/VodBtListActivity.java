/*
 * Lists the sub-files of a BT task named by the infohash extra. The list comes from
 * VodPlayManager's cache, or else from an asynchronous request whose reply returns through
 * mCallBackHandler. showUI switches between loading, list, empty and error views, and tapping the
 * tip view sends the request again. notifyDataChanged builds the list adapter once, wrapping it in
 * a ContextualUndoAdapter with per-item actions unless the caller is the WeiXinShare module.
 * Tapping a row plays that file through PlayerLauncher, tagged with the caller's module id.
 */
package com.cyvolio.cloud.action.vodplay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.adapter.BtListAdapter;
import com.cyvolio.cloud.task.CloudTaskLauncher;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;
import com.cyvolio.cloud.manager.CommonOperationHelper;
import com.cyvolio.cloud.manager.FileNameFormatter;
import com.cyvolio.cloud.manager.ShareHelper;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.manager.data.RemoteTask;
import com.cyvolio.cloud.model.TaskFileInfo;
import com.cyvolio.cloud.model.playrecord.BtPlayRecord;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VodBtListActivity extends Activity {

	private Button mBtnBack;
	private ListView mListView;
	private TextView mTvTitle;
	private BtListAdapter mVodBtAdapter;
	private List<TaskFileInfo> mListData;
	private PlayerLauncher mPlayAdapter;
	private String mBtInfoHash;
	private LoadingDialog mDialog;
	private RelativeLayout mRlLoading;
	private RelativeLayout mRlEmptyTip;
	private TextView mTvTip1;
	/**
	 * Module id of the screen that opened this one, read from the extras; it drives the menu
	 * flags, the action set and the stats tags.
	 */
	private int mBtFromUI;

	private String mBtFileName;

	private ContextualUndoAdapter<TaskFileInfo> mContextualUndoAdapter;

	private Logger log = new Logger(VodBtListActivity.class);

	private VodPlayManager mVodPlayManager;
	
	/**
	 * False only when opened from the WeiXinShare module; it picks the plain adapter over the
	 * contextual-undo wrapper.
	 */
	private boolean showSmartContextual;
	
	/**
	 * True for the two remote-control origins; passed into BtListAdapter as its last constructor
	 * flag.
	 */
	private boolean isAdapterMenuDisable = false;
	
	private Handler mCallBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs first for every message; it returns at once for codes 0 and -20100, so only
			// other codes can raise a toast.
			handleFailure(msg.what, msg.arg1);
			switch (msg.what) {
			case 1008:
				 // For message 1008, -20100 keeps whatever list is already held: null gives the
				 // error tip, empty gives the empty tip, and otherwise the list stays shown.
				 if (msg.arg1 == -20100) {
	                    if (mListData != null) {
	                        if (mListData.size() == 0) {
	                            showUI(ViewState.SHOW_EMPTY_TIP);
	                        } else {
	                            showUI(ViewState.SHOW_LIST);
	                        }
	                    } else {
	                        showUI(ViewState.SHOW_ERROR_TIP);
	                    }
	                } else if (msg.arg1 == 0) {
	                    // On code 0, obj carries the fetched list and replaces the field; any
	                    // other code shows the retry tip.
	                    mListData = (List<TaskFileInfo>) msg.obj;
	                    if (mListData.size() == 0) {
	                        showUI(ViewState.SHOW_EMPTY_TIP);
	                    } else {
	                        notifyDataChanged();
	                        showUI(ViewState.SHOW_LIST);
	                    }
	                } else {
	                    showUI(ViewState.SHOW_ERROR_TIP);
	                }
				 break;
			case VodPlayManager.MSG_COLLECT:
				// Reply to the collect request made in performAction; the loading dialog opened
				// there is closed before the error handler reports arg1.
				ToastUtil.dismissLoading(mProgressDialog);
				VodErrorHandler.handle(VodBtListActivity.this,
						VodErrorHandler.MSG_COLLECT, msg.arg1,
						StatsReporter.ModuleId.fromValue(mBtFromUI));
				break;
			default:
				break;
			}

		}
	};
	private View.OnClickListener mOnclickListenner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.rl_empty_tip:
				// The tip view serves as both empty and error tip, so tapping either one re-issues
				// the same request with the same handler.
				showUI(ViewState.SHOW_LOADING);
				mVodPlayManager.requestBtFiles(mBtInfoHash, mCallBackHandler);
				break;
			default:
				break;
			}
		}
	};
	LoadingDialog mProgressDialog;
	
	
	/**
	 * Action labels offered for each row; read lazily by filterOperateTextIds, so assigning it
	 * after notifyDataChanged in onCreate still takes effect.
	 */
	int[] operate_text_ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vod_bt_activity);
		initViews();
		mProgressDialog = new LoadingDialog(this);

		mVodPlayManager = VodPlayManager.getInstance();
		// Assumes the launching intent carries extras; the getInt below would fail on a null
		// bundle.
		Bundle mExtras = this.getIntent().getExtras();
		mBtFromUI = mExtras.getInt("ac_bt_from_ui",
				StatsReporter.ModuleId.CloudSpace.getValue());
		mBtInfoHash = mExtras.getString("ac_bt_infohash");
		
		// Both remote-control origins disable the adapter's menu; this must be set before
		// notifyDataChanged builds the adapter.
		if (mBtFromUI == StatsReporter.ModuleId.RemoteControl.getValue() ||
		mBtFromUI == StatsReporter.ModuleId.RemoteXiaomiRouter.getValue()){
			isAdapterMenuDisable = true;
		}
		mListData = mVodPlayManager.getCachedBtFiles(mBtInfoHash);
		mBtFileName = mExtras.getString("ac_bt_name");
		
		
		try {
			// If decoding throws, including on a missing name, the raw value is kept; a null name
			// later falls back to each item's own file_name on play.
			mBtFileName = URLDecoder.decode(mBtFileName, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		mTvTitle.setText(FileNameFormatter.format(mBtFileName));

		// Set before the first notifyDataChanged call, because that call fixes the adapter type
		// for the life of the activity.
		showSmartContextual = (mBtFromUI != StatsReporter.ModuleId.WeiXinShare.getValue());

		// A null cache entry means the files were never fetched, so a request is sent; an empty
		// cached list goes straight to the empty tip.
		if (mListData == null) {
			showUI(ViewState.SHOW_LOADING);
			mVodPlayManager.requestBtFiles(mBtInfoHash, mCallBackHandler);
		} else {
			if (mListData.size() == 0) {
				showUI(ViewState.SHOW_EMPTY_TIP);
			} else {
				showUI(ViewState.SHOW_LIST);
				notifyDataChanged();
			}
		}

		mPlayAdapter = new PlayerLauncher(this);

		// Example: from Search_Engine or ShakeUser a row offers collect and download,
		// ShakeMineFile offers download only, and every other origin offers share and download.
		if (mBtFromUI == StatsReporter.ModuleId.Search_Engine.getValue() || mBtFromUI == StatsReporter.ModuleId.ShakeUser.getValue()) {
			operate_text_ids = new int[]{R.string.operate_collect,R.string.operate_download};
		} else if (mBtFromUI == StatsReporter.ModuleId.ShakeMineFile.getValue()) {
			operate_text_ids = new int[]{R.string.operate_download};
		} else {
			operate_text_ids = new int[]{R.string.operate_share, R.string.operate_download};
		}
	}

	private void initViews() {
		TextView mTvLoading = (TextView) findViewById(R.id.tv_loading);
		mTvLoading.setText("正在获取BT子任务");

		mTvTip1 = (TextView) findViewById(R.id.tv_tip1);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mListView = (ListView) findViewById(R.id.lv_list);
		mRlEmptyTip = (RelativeLayout) findViewById(R.id.rl_empty_tip);
		mRlLoading = (RelativeLayout) findViewById(R.id.rl_loading_list);
		mDialog = new LoadingDialog(this);

		mBtnBack.setOnClickListener(mOnclickListenner);
		mRlEmptyTip.setOnClickListener(mOnclickListenner);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				if (position <= mListData.size()) {
					TaskFileInfo _torrentFileInfo = mVodBtAdapter.getItem(position);
					if (_torrentFileInfo != null) {
						// The whole task's name is stamped onto the item before play.
						_torrentFileInfo.bt_file_name = mBtFileName;
						if(_torrentFileInfo.bt_file_name == null)
							_torrentFileInfo.bt_file_name = _torrentFileInfo.file_name;
						mPlayAdapter.play(_torrentFileInfo, mBtFromUI);
					}
				}
			}
		});
	}

	/**
	 * The first call creates the adapter around mListData and attaches it; later calls only notify
	 * the adapter already in place.
	 */
	private void notifyDataChanged() {
		if (!showSmartContextual) {
			if (mVodBtAdapter == null) {
				mVodBtAdapter = new BtListAdapter(mListData,BtListAdapter.DEFAULT_MODE, false,isAdapterMenuDisable);
				mListView.setAdapter(mVodBtAdapter);
			} else {
				mVodBtAdapter.notifyDataSetChanged();
			}
		} else {
			if (mVodBtAdapter == null) {
				mVodBtAdapter = new BtListAdapter(mListData,BtListAdapter.DEFAULT_MODE, true,isAdapterMenuDisable);
				mContextualUndoAdapter = new ContextualUndoAdapter<TaskFileInfo>(mVodBtAdapter);
				// The undo wrapper is attached to the list view, and the inner adapter keeps a
				// reference back to it, before it is set as the list's adapter.
				mContextualUndoAdapter.attachToListView(mListView);
				mVodBtAdapter.setUndoAdapter(mContextualUndoAdapter);
				mContextualUndoAdapter
						.setItemActionListener(new ContextualUndoAdapter.ItemActionListener<TaskFileInfo>() {
							@Override
							public void onClick(int position, int id,
									TaskFileInfo itemData) {
								performAction(position, id, itemData);
							}

							@Override
							public int[] onFilterView(int position,TaskFileInfo itemData) {
								return filterOperateTextIds(position, itemData);
							}

							public void performAction(int position,
									int operate_text_id,
									TaskFileInfo itemData) {
								// Share takes a list, so the single row is wrapped in a one-item
								// list.
								List<TaskFileInfo> itemDatas = new ArrayList<TaskFileInfo>();
								itemDatas.add(itemData);
								switch (operate_text_id) {
								case R.string.operate_share:
									ShareHelper shareHelper = new ShareHelper(VodBtListActivity.this);
									shareHelper.share(ShareHelper.ShareType.VodInfo,itemDatas,StatsReporter.ModuleId.fromValue(mBtFromUI));
									break;
								case R.string.operate_download:
									final TaskFileInfo info = itemData;
									// The download is built from this row's cid, gcid, name and
									// size; the cloud task launch is handed to
									// CommonOperationHelper as a callback.
									RemoteTask.DownloadTaskParams downloadTaskParams = new RemoteTask.DownloadTaskParams(
											info.cid, info.gcid, info.file_name,
											info.file_size, mBtFromUI);
									new CommonOperationHelper().execute(VodBtListActivity.this,downloadTaskParams, null,new Runnable() {
												@Override
												public void run() {
													CloudTaskLauncher lancher	= new CloudTaskLauncher(
															VodBtListActivity.this);
													lancher.launch(CloudTaskLauncher.TaskType.CloudTask, info,StatsReporter.ModuleId.fromValue(mBtFromUI));
												}
											});
									break;
								case R.string.operate_collect:// 收藏操作
									ToastUtil.showLoading(mProgressDialog,
											"正在收藏...");
									// Collect records the whole BT task by its infohash and
									// decoded name, not the tapped row; the result comes back to
									// mCallBackHandler as MSG_COLLECT.
									BtPlayRecord btRecord = BtPlayRecord
											.newCollectInstance(mBtInfoHash,
													mBtFileName);
									List<BtPlayRecord> btCollects = Arrays.asList(btRecord);
									VodPlayManager.getInstance().addRecords(mCallBackHandler, btCollects);
									break;

								}
							}

							public int[] filterOperateTextIds(int position, TaskFileInfo itemData) {
								return operate_text_ids;
							}
							
							
						});
				mListView.setAdapter(mContextualUndoAdapter);
			} else {
				mContextualUndoAdapter.notifyDataSetChanged();
			}
		}

	}

	enum ViewState {
		SHOW_LIST, SHOW_LOADING, SHOW_ERROR_TIP, SHOW_EMPTY_TIP;
	}

	/**
	 * 页面状态管理
	 */
	private void showUI(ViewState state) {
		// Only the view matching the state is made visible; the branches below then set the tip
		// view again and choose its text.
		mListView.setVisibility(state == ViewState.SHOW_LIST ? View.VISIBLE
				: View.GONE);
		mRlLoading.setVisibility(state == ViewState.SHOW_LOADING ? View.VISIBLE
				: View.GONE);
		mRlEmptyTip
				.setVisibility(state == ViewState.SHOW_ERROR_TIP ? View.VISIBLE
						: View.GONE);
		// The empty and error states share one tip view and differ only in message, and both stay
		// tappable for a retry.
		if (state == ViewState.SHOW_EMPTY_TIP) {
			mRlEmptyTip.setVisibility(View.VISIBLE);
			mTvTip1.setText("BT列表获取失败，请尝试其他视频资源\n原因："
					+ "该任务云端下载中或不包含视频");
		} else if (state == ViewState.SHOW_ERROR_TIP) {
			mRlEmptyTip.setVisibility(View.VISIBLE);
			mTvTip1.setText("获取BT子任务失败，请点击重试");
		} else {
			mRlEmptyTip.setVisibility(View.GONE);
		}
	}

	private void handleFailure(int action, int failureCode) {

		if (failureCode == 0
				|| failureCode == -20100) {
			return;
		}

		// Only MSG_DELETE failures get a toast showing the error code; other actions are left to
		// their own cases in the handler.
		switch (action) {
		case VodPlayManager.MSG_DELETE:
			ToastUtil.show(VodBtListActivity.this, "删除任务失败，错误码：" + failureCode, Toast.LENGTH_SHORT);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter exists only if a non-empty list was ever shown, so it may still be null
		// here.
		if (mVodBtAdapter != null) {
			mVodBtAdapter.release();
		}
	}
}
