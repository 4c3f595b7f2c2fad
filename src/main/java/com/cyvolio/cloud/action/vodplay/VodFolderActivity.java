/*
 * Shows the cloud video tasks inside one folder as a list that supports pull to refresh,
 * page-by-page loading, per-row swipe actions and a multi-select mode. onCreate reads the folder
 * id and name from the intent, builds the views and asks VodPlayManager for the first page. Every
 * reply comes back through mCallBackHandler, which replaces or extends mVodSpaceData and then
 * redraws through showUI and notifyDataChanged. The adapter pair is created lazily on the first
 * non-empty result. Multi-select state is spread over isMultiSelectMode, each VodInfo's
 * is_selected flag and the selectedVod cache that showOperateMenu rebuilds.
 */
package com.cyvolio.cloud.action.vodplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.adapter.VodSpaceAdapter;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.manager.CommonOperationHelper;
import com.cyvolio.cloud.manager.ShareHelper;
import com.cyvolio.cloud.manager.ShareHelper.ShareCallback;
import com.cyvolio.cloud.manager.ShareHelper.ShareType;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.manager.data.RemoteTask;
import com.cyvolio.cloud.manager.data.VodPlayData.VodSpaceData;
import com.cyvolio.cloud.model.VodInfo;
import com.cyvolio.cloud.model.playrecord.PlayRecord;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;
import com.cyvolio.cloud.task.CloudTaskLauncher;
import com.cyvolio.cloud.task.CloudTaskLauncher.TaskType;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.MultiOperateBar;
import com.cyvolio.cloud.util.MultiOperateBar.OperateMode;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;
import com.cyvolio.cloud.view.MyListView;
import com.cyvolio.cloud.view.MyListView.FooterState;
import com.cyvolio.cloud.view.MyListView.OnRefreshListener;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter.ItemActionListener;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter.UndoListener;

import java.util.ArrayList;
import java.util.List;

public class VodFolderActivity extends Activity implements OnClickListener, UndoListener, ShareCallback {

    /**
     * Upper bound on selected items in multi-select mode. Clicks past it show a toast, select-all
     * stops at it, and reaching it switches the operate bar to CANCEL mode.
     */
    private static final int MAX_COLLECT_NUM = 40;

    private Logger log = new Logger(VodFolderActivity.class);
    
    private Button mBtnBack;
    private MyListView mListView;
    private TextView mTvTip1;
    private RelativeLayout mRlEmptyTip;
    private RelativeLayout mRlLoading;
    private VodSpaceAdapter mVodSpaceAdapter;
    private ContextualUndoAdapter<VodInfo> mContextualUndoAdapter;
    
    /**
     * Starts as an empty list with zero counts, so size checks work before the first reply
     * arrives. A refresh reply replaces the whole object, while a load-more reply appends into it;
     * record_num is the total compared against the loaded count to decide whether more pages
     * exist.
     */
    private VodSpaceData mVodSpaceData = new VodSpaceData(new ArrayList<VodInfo>(), 0, 0);
    private final int REQ_NUM = 30;
    /**
     * Offset for the next load-more request. notifyDataChanged resets it to the current list size,
     * so after 30 items are loaded the next page starts at 30.
     */
    private int mReqOffset = 0;
    
    private long mFolderId;
    private String mFolderName;
    
    private LoadingDialog mDialog;
    
    private final ModuleId mCurrentModuleId = ModuleId.VodFolder;
    private VodPlayManager mVodPlayManager;
    private PlayerLauncher mPlayerLauncher;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_folder_activity);

        // Requires extras to be present. These are the same two keys this activity puts when it
        // opens a subfolder, so nested folders reuse this screen.
        mFolderId = getIntent().getExtras().getLong("ac_folder_id");
        mFolderName = getIntent().getExtras().getString("ac_folder_name");

        initViews();
        
        // Created before any selection can happen; showOperateMenu and quitMultiSelectMode both
        // use it.
        mMultiOperate = new MultiOperateBar(this, mMultiOperateCallBack);
        
        mVodPlayManager = VodPlayManager.getInstance();
        // The handler treats arg2 0 as a full replace and 1 as a page append. Calls here pass 0
        // with offset 0 for a reload, and 1 with mReqOffset for the next page.
        mVodPlayManager.loadSpaceData(REQ_NUM, 0, 0, mFolderId, mCallBackHandler);
        
        mPlayerLauncher = new PlayerLauncher(this);
    }


    private void initViews() {
    	((TextView)findViewById(R.id.tv_loading)).setText("正在获取该文件夹任务列表");
        ((TextView)findViewById(R.id.tv_title)).setText(mFolderName);
        mTvTip1 = (TextView)findViewById(R.id.tv_tip1);
        mBtnBack = (Button)findViewById(R.id.btn_back);
        mListView = (MyListView)findViewById(R.id.lv_list);
        mRlEmptyTip = (RelativeLayout)findViewById(R.id.rl_empty_tip);
        mRlLoading = (RelativeLayout)findViewById(R.id.rl_loading_list);
        mDialog = new LoadingDialog(this);
        
        mBtnBack.setOnClickListener(this);
        mRlEmptyTip.findViewById(R.id.iv_tip).setOnClickListener(this);
        // Reloads from offset 0 with at least as many items as are shown, so the list keeps its
        // length: with 45 loaded it asks for 45, with 10 it asks for REQ_NUM (30).
        mListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				int count_req = mVodSpaceData.list.size();
				count_req = count_req > REQ_NUM ? count_req : REQ_NUM;
				mVodPlayManager.loadSpaceData(count_req, 0, 0, mFolderId, mCallBackHandler);
			}
		});
        mListView.setOnScrollListener(new OnScrollListener() {
            // Becomes false whenever every row fits on screen; each onScroll call recomputes it.
            boolean canLoadMore = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    if(!isMultiSelectMode) {
                        int count = view.getCount();
                        // Requests the next page only when the list is idle, the last row is
                        // visible, the list is longer than the screen and the footer is VISIBLE.
                        // Switching the footer to REFRESHING right away makes later idle events
                        // skip the request until onRefreshComplete resets it.
                        if (view.getLastVisiblePosition() == count - 1 && canLoadMore) {
                            if(mListView.footviewState == FooterState.VISIBLE) {
                                mVodPlayManager.loadSpaceData(REQ_NUM, mReqOffset, 1, mFolderId, mCallBackHandler);	
                                mListView.setFootviewState(FooterState.REFRESHING);
                            }
                        }
                    }
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // Starting a touch scroll closes any open swipe-action row.
                    mContextualUndoAdapter.dismiss();
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                canLoadMore = (visibleItemCount == totalItemCount) ? false : true;
            }
        });
        mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is a header, so the adapter index is position - 1. The item is marked
				// selected before the mode is entered, so showOperateMenu counts at least one
				// selection and does not quit at once. Returning true consumes the press.
				if (position - 2 <= mVodSpaceData.list.size()) {
					Object obj = mVodSpaceAdapter.getItem(position - 1);
					if (obj != null) {
						((VodInfo) obj).is_selected = true;
						enterMultiSelectMode();
					}
				}
				return true;
			}
		});
        mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < 1) {
					//添加了headerview和footview
					return;
				}
				//延迟消除删除按钮
				mCallBackHandler.postDelayed(new Runnable() {
					public void run() {
						mContextualUndoAdapter.dismiss();
					}
				},300);
				int pos_list = position - 1;
				// An index past the loaded list means the footer row was tapped, which asks for
				// the next page from mReqOffset.
				if (pos_list < mVodSpaceData.list.size()) {
					Object obj = mVodSpaceAdapter.getItem(pos_list);
					if (obj != null) {
						VodInfo vod_data = (VodInfo)obj;
						if (isMultiSelectMode) {
							// A toggle is allowed while under the cap, or when it deselects. With
							// 40 selected, tapping a selected row still clears it, but an
							// unselected row only shows the toast.
							if (selectedVod.size() < MAX_COLLECT_NUM || vod_data.is_selected) {
								vod_data.is_selected = !vod_data.is_selected;
								showOperateMenu();
								mContextualUndoAdapter.notifyDataSetChanged();
							}
							else{
								ToastUtil.showToast(VodFolderActivity.this, "抱歉，最多选择"+MAX_COLLECT_NUM+"项", Toast.LENGTH_SHORT);
							}
						} else {
							// Folders open a new instance of this activity, BT tasks open their
							// file list, and anything else goes to the player.
							if (vod_data.task_type == VodInfo.VOD_TASK_FOLDER) {
								Intent intent = new Intent(VodFolderActivity.this, VodFolderActivity.class);
								intent.putExtra("ac_folder_id", vod_data.folder_id);
								intent.putExtra("ac_folder_name", vod_data.file_name);
								startActivity(intent);
							}
							else if(vod_data.is_bt){
								Intent intent = new Intent(VodFolderActivity.this, VodBtListActivity.class);
								intent.putExtra("ac_bt_orin_url", vod_data.src_url);
								intent.putExtra("ac_bt_infohash", vod_data.info_hash);
								intent.putExtra("ac_bt_name", vod_data.file_name);
								intent.putExtra("ac_bt_from_ui", mCurrentModuleId.getValue());
								startActivity(intent);
							}
							else {
								mPlayerLauncher.launch(vod_data, mCurrentModuleId.getValue());
							}
						}
					}
				}
				else {
					mVodPlayManager.loadSpaceData(REQ_NUM, mReqOffset, 1, mFolderId, mCallBackHandler);
				}
			}
        });

        showUI(UiState.SHOW_LOADING);
    }


    /**
     * For a pull refresh (index_op 0), stops the header, ignoring any exception. The footer
     * becomes VISIBLE only when the server holds more records and the rows overflow the visible
     * span. Example: 30 of 50 loaded, a span of 8 and getCount() 32 give count_all 31 > 8, so the
     * footer is VISIBLE.
     */
    private void onRefreshComplete(int ret, int index_op) {
        if (index_op == 0) {
            try {
                mListView.onRefreshComplete();
            } catch (Exception e) {}
        }
        if (mVodSpaceData != null && mVodSpaceData.list != null) {
            if (mVodSpaceData.list.size() < mVodSpaceData.record_num) {
                int count_page = mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition();
                int count_all = mListView.getCount() - 1;
                if (count_all <= count_page && count_all != -1) {
                    mListView.setFootviewState(FooterState.INVISIBLE);
                } else {
                    mListView.setFootviewState(FooterState.VISIBLE);
                }
            } else {
                mListView.setFootviewState(FooterState.INVISIBLE);
            }
        }
    }

    /**
     * Keeps mReqOffset in step with the list. An empty list shows the empty tip, and the empty
     * data is pushed only to adapters that already exist. The first non-empty list builds
     * VodSpaceAdapter wrapped in ContextualUndoAdapter and attaches it; later calls only swap in
     * the data.
     */
    private void notifyDataChanged() {
        mReqOffset = mVodSpaceData.list.size();
        if (mReqOffset == 0) {
            showUI(UiState.SHOW_EMPTY_TIP);
            if (mListView.getAdapter() == null || mVodSpaceAdapter == null || mContextualUndoAdapter == null) {
                return;
            }
            mVodSpaceAdapter.setData(mVodSpaceData.list);
            mContextualUndoAdapter.notifyDataSetChanged();
            return;
        }
        if (mVodSpaceAdapter == null) {
            mVodSpaceAdapter = new VodSpaceAdapter(mVodSpaceData.list, this, null);
            mContextualUndoAdapter = new ContextualUndoAdapter<VodInfo>(mVodSpaceAdapter);
            mContextualUndoAdapter.attachToListView(mListView);
            mContextualUndoAdapter.setUndoListener(this);
            mVodSpaceAdapter.setUndoAdapter(mContextualUndoAdapter);
            mContextualUndoAdapter.setItemActionListener(new ItemActionListener<VodInfo>() {
				
				@Override
				public void onClick(int pos, int operateId, VodInfo data) {
					handleOperate(pos, operateId, data);
				}

				@Override
				public int[] onFilterView(int pos, VodInfo data) {
					return getOperateTextIds(pos, data);
				}
				
				// Wraps the single row in a list so share, delete and collect take the same paths
				// as multi-select. The delete dialog is dismissed when MSG_DELETE arrives.
				public void handleOperate(int pos,int operateId,VodInfo mSelectedVod){
					if (ToastUtil.canOperate() && mSelectedVod != null) {
						List<VodInfo> list_vod = new ArrayList<VodInfo>();
						list_vod.add(mSelectedVod);
						switch (operateId) {
						case R.string.operate_share://分享
							new ShareHelper(VodFolderActivity.this).share(ShareType.VodInfo, list_vod, VodFolderActivity.this, mCurrentModuleId);
							break;
						case R.string.operate_download://下载
							RemoteTask.DownloadTaskParams params = new RemoteTask.DownloadTaskParams(
									mSelectedVod.cid, mSelectedVod.gcid, mSelectedVod.file_name,
									mSelectedVod.file_size, mCurrentModuleId.getValue());
							// Passes the download parameters and source URL to
							// CommonOperationHelper, with the cloud-task launch as a Runnable.
							new CommonOperationHelper().execute(VodFolderActivity.this, params, mSelectedVod.src_url, new Runnable() {
								@Override
								public void run() {
									new CloudTaskLauncher(VodFolderActivity.this).launch(TaskType.CloudTask, mSelectedVod, mCurrentModuleId);
								}
							});
							break;
						case R.string.operate_delete://删除
							ToastUtil.showDialog(mDialog, "正在删除");
							mVodPlayManager.deleteVods(list_vod, AppConfig.deleteMode, mCallBackHandler, mCurrentModuleId);
							break;
						case R.string.operate_collect://收藏
							collectVods(list_vod);
							break;
						}
					}
				}
				// Writes into the operate_text_ids array that showOperateMenu also uses; both
				// overwrite slots 0 and 1 before every use. For BT rows slot 1 becomes 0 instead
				// of the download id, and slots 2 and 3 are never changed.
				public int[] getOperateTextIds(int position, VodInfo vod_info) {
					operate_text_ids[0] = R.string.operate_share;// 分享
					operate_text_ids[1] = vod_info.is_bt ? 0 : R.string.operate_download;// 下载

					return operate_text_ids;
				}

			});
            mListView.setAdapter(mContextualUndoAdapter);
            log.d("--notifyDataChanged setAdapter");
        } else {
            log.d("--notifyDataChanged notifyDataSetChanged");
            mVodSpaceAdapter.setData(mVodSpaceData.list);
            mContextualUndoAdapter.notifyDataSetChanged();
        }
    }

    
    
    //收藏
    public void collectVods(List<VodInfo> list_vods){
    	// The reply arrives as MSG_COLLECT or 7104, which dismisses the dialog shown here.
    	List<PlayRecord> toList = mVodPlayManager.toPlayRecords(list_vods);
    	ToastUtil.showDialog(mDialog, "正在收藏");
    	mVodPlayManager.addRecords(mCallBackHandler, toList);
    }
    
    /**
     * Every message first goes to VodErrorHandler with its what and arg1 values, then gets handled
     * by its type.
     */
    private Handler mCallBackHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        	VodErrorHandler.handle(VodFolderActivity.this, msg.what, msg.arg1, mCurrentModuleId);
        	
            switch (msg.what) {
            // arg1 0 means success. On append, the totals come from the new page.
            // onRefreshComplete runs on failure too, so the pull header always stops.
            case 1000:// 获取网盘列表				
				int ret = msg.arg1;
				int index_op = msg.arg2;
				if (ret == 0) {
					if (index_op == 0) {// 刷新
						mVodSpaceData = (VodSpaceData) msg.obj;
	                } else if(index_op == 1){// 加载更多
	                	VodSpaceData data = (VodSpaceData) msg.obj;
	                	mVodSpaceData.list.addAll(data.list);
	                	mVodSpaceData.record_num = data.record_num;
	                	mVodSpaceData.record_max = data.record_max;
	                }
					showUI(mVodSpaceData.list.size() == 0 ? UiState.SHOW_EMPTY_TIP : UiState.SHOW_LIST);
					notifyDataChanged();
				} else {
					showUI(UiState.SHOW_ERROR_TIP);
				}
				onRefreshComplete(ret, index_op);	
                break;
            case VodPlayManager.MSG_DELETE:				
                ToastUtil.dismissDialog(mDialog);
                List<VodInfo> list_del = (List<VodInfo>) msg.obj;

                if (msg.arg1 == 0) {// 删除
                    // Removes the deleted rows and lowers the total by the same count: 50 with 3
                    // deleted leaves 47. If the loaded rows run out, the first page is fetched
                    // again, because more may remain on the server. onRefreshComplete(0, 1) then
                    // updates the footer without touching the header.
                    mVodSpaceData.list.removeAll(list_del);
                    mVodSpaceData.record_num -= list_del.size();

                    notifyDataChanged();
                    if (mVodSpaceData.list.size() == 0) {// 刷新一下
                        showUI(UiState.SHOW_LOADING);
                        mVodPlayManager.loadSpaceData(REQ_NUM, 0, 0, mFolderId, mCallBackHandler);
                    }
                    ToastUtil.showToast(VodFolderActivity.this, "成功删除" + list_del.size() + "项任务", Toast.LENGTH_SHORT);
                    onRefreshComplete(0, 1);
                }

                // Multi-select is left whether or not the delete succeeded.
                if(isMultiSelectMode) {
                    quitMultiSelectMode();
                }
                break;
				
            case VodPlayManager.MSG_COLLECT:
            // Both reply codes share this branch and report through VodErrorHandler a second time,
            // under MSG_COLLECT.
            case 7104:// 错误处理		
            	ToastUtil.dismissDialog(mDialog);
            	VodErrorHandler.handle(VodFolderActivity.this, VodErrorHandler.MSG_COLLECT, msg.arg1, mCurrentModuleId);
            	if(isMultiSelectMode){
            		quitMultiSelectMode();
            	}
            	break;
            }
        }
    };
    
    
	private MultiOperateBar mMultiOperate;
	/**
	 * Acts on selectedVod as built by the last showOperateMenu call.
	 */
	private MultiOperateBar.OperateCallBack mMultiOperateCallBack = new MultiOperateBar.OperateCallBack() {			
								
		@Override
		public void onOperate(int operate_id) {
			if(ToastUtil.canOperate()){
				switch (operate_id) {
				case R.string.operate_delete:					
					ToastUtil.showDialog(mDialog, "正在删除");
					mVodPlayManager.deleteVods(selectedVod, AppConfig.deleteMode, mCallBackHandler, mCurrentModuleId);
					break;
				case R.string.operate_share:// 分享
					new ShareHelper(VodFolderActivity.this).share(ShareType.VodInfo, selectedVod, VodFolderActivity.this, mCurrentModuleId);
					break;				
				case R.string.operate_collect://收藏
					collectVods(selectedVod);
					break;
				}
			}
		}
		
		@Override
		public void onCancel() {
			quitMultiSelectMode();
		}
		
		@Override
		public void onSelectAll(boolean cancel) {
			//全选
			int total = mVodSpaceData.list.size();
			// Marks the first min(total, 40) rows and clears the rest: with 55 rows, rows 0–39 get
			// selected and 40–54 get cleared. The cancel argument is not read.
			int count = Math.min(total, MAX_COLLECT_NUM);
			for (int i = 0; i < total; i++) {
				if (i < count) {
					mVodSpaceData.list.get(i).is_selected = true;
				} else {
					mVodSpaceData.list.get(i).is_selected = false;
				}
			}
			showOperateMenu();
			mContextualUndoAdapter.notifyDataSetChanged();
		}	
	};
		
	/**
	 * Saves the footer state before hiding it, so leaving multi-select restores it. A null value
	 * means it was never hidden.
	 */
	private void hideListFootView(boolean hide) {
		if (hide) {
			oldFooterState = mListView.getFootViewState();
			mListView.setFootviewState(FooterState.INVISIBLE);
	    } else {
	    	if (oldFooterState != null) {
	    		mListView.setFootviewState(oldFooterState);
			}
		}
	}
		
	//多选模式相关
	private boolean isMultiSelectMode = false;
	private FooterState oldFooterState = null;
	int[] operate_text_ids = new int[] { R.string.operate_share, R.string.operate_download, R.string.operate_collect, R.string.operate_delete };
	/**
	 * Turns off pull refresh and hides the footer, so paging cannot change the list while rows are
	 * selected. The adapter is redrawn directly only when no swipe row was open.
	 */
	private void enterMultiSelectMode() {
		isMultiSelectMode = true;
		boolean isShow = mContextualUndoAdapter.isShowing();
		if(isShow){
			mContextualUndoAdapter.dismiss();
		}
		mListView.setRefreshable(false);
		hideListFootView(true);
		mVodSpaceAdapter.setMultiSelectMode(true);
		showOperateMenu();
		if(!isShow){
			mVodSpaceAdapter.notifyDataSetChanged();
		}
	}
		
	/**
	 * Reverses enterMultiSelectMode and clears every selection flag. showOperateMenu also calls it
	 * when the selection becomes empty.
	 */
	public void quitMultiSelectMode() {
		mListView.setRefreshable(true);
		hideListFootView(false);
		
		mMultiOperate.dismiss();
		mVodSpaceAdapter.setMultiSelectMode(false);
	   for (VodInfo vod : mVodSpaceData.list) {
	       vod.is_selected = false;
	   }

	   isMultiSelectMode = false;
	   mContextualUndoAdapter.notifyDataSetChanged();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.iv_tip:
            showUI(UiState.SHOW_LOADING);
            mVodPlayManager.loadSpaceData(REQ_NUM, 0, 0, mFolderId, mCallBackHandler);
            break;
        }
    }

    enum UiState {
    	SHOW_LIST,
    	SHOW_LOADING,
    	SHOW_ERROR_TIP,
    	SHOW_EMPTY_TIP
    }
    
    /**
     * Leaves exactly one of the list, the loading panel or the tip panel visible. The tip text
     * depends on whether the state is empty or error.
     */
    private void showUI(UiState state) {
        mListView.setVisibility(state == UiState.SHOW_LIST ? View.VISIBLE : View.GONE);
        mRlLoading.setVisibility(state == UiState.SHOW_LOADING ? View.VISIBLE : View.GONE);
        mRlEmptyTip.setVisibility(state == UiState.SHOW_ERROR_TIP ? View.VISIBLE : View.GONE);
        if(state == UiState.SHOW_EMPTY_TIP) {
        	mRlEmptyTip.setVisibility(View.VISIBLE);
        	mTvTip1.setText("该文件夹中暂无任务");
        }
        else if(state == UiState.SHOW_ERROR_TIP) {
        	mRlEmptyTip.setVisibility(View.VISIBLE);
        	mTvTip1.setText("获取任务列表失败，请点击重试");
        }
        else {
        	mRlEmptyTip.setVisibility(View.GONE);
        }
    }

    
    /**
     * Picks the bar mode: with 25 rows and 10 selected it is ALL; with 60 rows and 10 selected it
     * is MAX; with 40 selected, or all rows selected, it is CANCEL. Slot 1 is set to 0, so
     * download is not offered through the bar.
     */
    private void showOperateMenu(){
      	getSelectedVod();
      	int total = selectedVod.size();
      	int list_size = mVodSpaceData.list.size();
      	if(total == 0){
      		quitMultiSelectMode();
      	}else{
      		if(total == list_size || total == MAX_COLLECT_NUM){
      			mMultiOperate.setMode(OperateMode.CANCEL);
      		}else{
      			if(list_size > MAX_COLLECT_NUM){
      				mMultiOperate.setMode(OperateMode.MAX);
      			}else{
      				mMultiOperate.setMode(OperateMode.ALL);
      			}
      		}
      		
      		operate_text_ids[0] = R.string.operate_share;// 分享
      		operate_text_ids[1] = 0;
      		mMultiOperate.show(operate_text_ids,selectedVod.size());
      	}
    	
    }
    
    //当前所有选中的列表
    private List<VodInfo> selectedVod = new ArrayList<VodInfo>();
    /**
     * Refills the same list instance in list order, so earlier references to selectedVod see the
     * new contents.
     */
    private List<VodInfo> getSelectedVod(){
    	 selectedVod.clear();
		 for (VodInfo vod : mVodSpaceData.list) {
			if (vod.is_selected) {
				selectedVod.add(vod);
			}
		}
		return selectedVod;
    }

	@Override
	public void onAnmiFinish() {// 取消删除动画
		// After the undo animation, redraws again 100 ms later, but only in multi-select mode.
		if(isMultiSelectMode){
			mCallBackHandler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					mVodSpaceAdapter.notifyDataSetChanged();					
				}
			},100);
		}
	}

	@Override
	public void shareCallBack(int what, int arg) {
		// Leaves multi-select after any share result, whatever the what and arg values.
		if(isMultiSelectMode){
			quitMultiSelectMode();
		}	
	}

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select, and only a second press closes the screen.
        if(isMultiSelectMode) {
            quitMultiSelectMode();
        }else{
        	super.onBackPressed();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
