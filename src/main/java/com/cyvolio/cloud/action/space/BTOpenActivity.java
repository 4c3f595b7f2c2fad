/*
 * Shows the sub-tasks of one BT task in a list and lets the user open, play, share or download
 * them. onCreate reads the parent task from the intent extras, registers mHandler with
 * LixianManager and requests the sub-tasks. mHandler then fills mListData, which is shared by
 * LixianBtTaskAdapter and the ContextualUndoAdapter that wraps it. A long press switches into a
 * static multi-select mode, where up to 40 items can be picked and shared from a MultiOperateBar.
 * Nested BT entries open another instance of this activity, and a login-callback broadcast
 * finishes it.
 */
package com.cyvolio.cloud.action.space;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.manager.ShareHelper;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.manager.LixianManager;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.util.MultiOperateBar;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BTOpenActivity extends Activity implements OnClickListener{
	
	/**
	 * Parent task data read from the extras in onCreate; orinUrl and live_time are also stamped
	 * onto every loaded sub-task.
	 */
	private String bt_orinUrl;
	private long bt_mTaskId;
	private int live_time;
	private String bt_mFileName;
	
	private ImageView mBackBtn;

	private MyListView mListView;
	private TextView mSpaceSizeView;

	
	private ViewGroup listWarpper;
	
	private ViewGroup lixianEmptyView;
	private ViewGroup netErrorLayout;
	private TextView retryView;
	
	private ViewGroup loadingView;
	
	private LixianBtTaskAdapter mAdapter;
	private List<TaskInfo> mListData = new ArrayList<TaskInfo>();
	
	/**
	 * 模块身份标识
	 */
	private final com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId mCurrentModuleId = com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId.LXSpace;
	
	private ViewGroup titleLayout;
	private TextView lixianSpaceName;
	
	private com.cyvolio.cloud.manager.LixianManager mDELixianManger;
	private final int TASK_STATE_SUCCESS = 8;
	
	private com.cyvolio.cloud.player.launcher.PlayerLauncher mPlayUrlHandleAdapter;
	
	private VodPlayManager mVodPlayManager;
	
	/**
	 * Receives LixianManager results on the UI thread and dismisses the loading dialog for every
	 * message, whatever its type.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ToastUtil.dismissDialog(mDialog);
			switch(msg.what){
			// list of BT sub tasks loaded
			case LixianManager.MSG_BT_SUBTASKS:
				// Cleared first so that a retry from the net-error view replaces the rows instead
				// of appending a second copy.
				mListData.clear();
				@SuppressWarnings("unchecked")
				List<TaskInfo> tempData = (List<TaskInfo>)msg.obj;
				// A null or empty result is shown as the empty view rather than as an empty list.
				if (tempData != null && tempData.size() > 0){
					loadingView.setVisibility(View.GONE);
					int count = tempData.size();
					for (int i=0;i<count;i++){
						TaskInfo temp = tempData.get(i);
						
						// Children inherit the parent's live_time and orinUrl, which itemClick
						// passes on in the extras when a nested BT entry is opened.
						temp.live_time = live_time;
						temp.orinUrl = bt_orinUrl;
						
						mListData.add(temp);
					}
					
					// The wrapper adapter is notified because it is the adapter set on the list;
					// mAdapter reads the same mListData.
					mContextualUndoAdapter.notifyDataSetChanged();
				}else{
					showEmptyView();
				}
				break;
			// loading the list failed
			case LixianManager.MSG_BT_SUBTASKS_FAILED:
				showNetError();
				break;
			default:
				break;
			}
		};
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isMultiSelectMode is static, so it is shared by every instance, including nested ones
		// started from itemClick; resetting it makes each new screen start outside multi-select.
		isMultiSelectMode = false;
		
		setContentView(R.layout.my_lixian_space_layout);
		mDELixianManger = com.cyvolio.cloud.manager.LixianManager.getInstance();
		// Registered before requestBtSubTasks is called below so that the reply can reach this
		// screen.
		mDELixianManger.addHandler(mHandler);
		
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		// These keys must match the ones itemClick writes when it opens a nested BT entry.
		bt_mTaskId = bundle.getLong("mTaskId");
		bt_mFileName = bundle.getString("mFileName");
		live_time = bundle.getInt("livetime");
		bt_orinUrl = bundle.getString("mOrinUrl");
		
		mVodPlayManager = VodPlayManager.getInstance();
		
		mPlayUrlHandleAdapter = new com.cyvolio.cloud.player.launcher.PlayerLauncher(BTOpenActivity.this);
		
		initView();
		mDialog = new com.cyvolio.cloud.view.LoadingDialog(BTOpenActivity.this);
		mMultiOperate = new MultiOperateBar(this,mMultiOperateCallBack);
		// Captured once here; resetListViewHeigth subtracts it from the list height while the bar
		// is shown.
		popupBottomHeight = mMultiOperate.getHeight();
		
		loadingView.setVisibility(View.VISIBLE);
		mDELixianManger.requestBtSubTasks(bt_mTaskId);
		
		// A login-callback broadcast closes this screen; it is unregistered in onDestroy.
		filter = new IntentFilter("com.cyvolio.cloud.ACTION_LOGIN_CALLBACK");
		receiver = new LoginReceiver();
		registerReceiver(receiver, filter);
		
	}
	
	class LoginReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.cyvolio.cloud.ACTION_LOGIN_CALLBACK")){
				finish();
			}
		}	
	}
	private IntentFilter filter;
    private LoginReceiver receiver;
	
	@Override
	protected void onResume() {
		// The handler is removed in onPause and added again here, so it is registered with the
		// manager only while the screen is in the foreground.
		mDELixianManger.addHandler(mHandler);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mDELixianManger.removeHandler(mHandler);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; the handler itself was already removed in
		// onPause.
		unregisterReceiver(receiver);
		
		super.onDestroy();
	}

	/**
	 * Looks up the views, shows the title bar with the parent file name and replaces the loading
	 * text before building the list.
	 */
	private void initView(){
		
		mBackBtn = (ImageView)findViewById(R.id.lixian_back);
		mBackBtn.setOnClickListener(this);
		
		lixianEmptyView = (ViewGroup) findViewById(R.id.lixian_space_empty_layout);
		
		listWarpper = (ViewGroup) findViewById(R.id.lx_list_warpper);
		
		netErrorLayout = (ViewGroup) findViewById(R.id.get_lixian_net_error_tip);
		retryView = (TextView) findViewById(R.id.btn_go_setting);
		retryView.setOnClickListener(this);
		
		loadingView = (ViewGroup) findViewById(R.id.lixian_loading_list);
		
		titleLayout = (ViewGroup) findViewById(R.id.lixian_title_layout);
		titleLayout.setVisibility(View.VISIBLE);
		
		lixianSpaceName = (TextView) findViewById(R.id.lixian_space_name);
		lixianSpaceName.setText(bt_mFileName);
		
		TextView tv = (TextView)findViewById(R.id.tv_loading);
		tv.setText(R.string.lixian_get_bt_list);
		
		initListView();

	}
	
	/**
	 * Hides both the spinner and the list so that only the empty layout stays visible.
	 */
	private void showEmptyView(){
		loadingView.setVisibility(View.GONE);
		
		listWarpper.setVisibility(View.GONE);
		showEmpty();
	}
	
	private void showEmpty(){
		TextView tv1 = (TextView) findViewById(R.id.lixian_empty_t1);
		TextView tv2 = (TextView) findViewById(R.id.lixian_empty_t2);
		TextView tv3 = (TextView) findViewById(R.id.lixian_empty_t3);
		tv1.setText(R.string.lixian_get_bt_empty);
		tv2.setVisibility(View.INVISIBLE);
		tv3.setText(R.string.lixian_space_tip_two);
		lixianEmptyView.setVisibility(View.VISIBLE);
	}
	
	private void showNetError(){
		loadingView.setVisibility(View.GONE);
		listWarpper.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Undoes showNetError by bringing back the spinner and list while a new request runs.
	 */
	private void showRetryView()
	{
		loadingView.setVisibility(View.VISIBLE);
		listWarpper.setVisibility(View.VISIBLE);
		netErrorLayout.setVisibility(View.GONE);
		
	}
	/**
	 * Position is shifted by the header count. Header rows or out-of-range positions return false,
	 * so the event is not consumed. Outside multi-select, the pressed item is pre-selected before
	 * the mode switch, which makes showOperateMenu find at least one selection. In multi-select
	 * the press is consumed and does nothing.
	 */
	private AdapterView.OnItemLongClickListener mXAdapterItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			boolean clicked = false;
			
			position = position - mListView.getHeaderViewsCount();
			if (position < 0 || position >= mListData.size()) {
				return clicked;
			}
			
			if (!isMultiSelectMode) {
				if (mListData != null && mListData.size() > 0) {
					mListData.get(position).isSelected = true;
				}
				changeSelectMode();
			}
			
			
			clicked = true;
			return clicked;
		}
	};
	private void initListView()  
	{
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.space_listview_headview, null);
		mSpaceSizeView = (TextView)headerView.findViewById(R.id.space_size_testview);
		mSpaceSizeView.setVisibility(View.GONE);
		
		mListView = (MyListView) findViewById(R.id.lixian_space_listview);
		// The list is built with pull-refresh off; quitMultiSelectMode turns it back on.
		mListView.setRefreshable(false);
		
		mAdapter = new LixianBtTaskAdapter(this, mListData);
		
		// The list uses the undo wrapper, and mAdapter is given a reference back to it, so both
		// must be created before setAdapter.
		mContextualUndoAdapter = new com.cyvolio.cloud.widget.undo.ContextualUndoAdapter<TaskInfo>(mAdapter);
		mContextualUndoAdapter.attachToListView(mListView);
		mAdapter.setUndoAdapter(mContextualUndoAdapter);
		
		mContextualUndoAdapter.setItemActionListener(new com.cyvolio.cloud.widget.undo.ContextualUndoAdapter.ItemActionListener<TaskInfo>() {
			
			@Override
			public void onClick(int position, int action, final TaskInfo tv) {
				// Row action buttons require network. Share takes the row by position, while
				// download uses the TaskInfo passed in.
				if(!ToastUtil.isNetworkAvailable()){
					ToastUtil.showToast(BrothersApplication.getAppContext(), "无网络连接", Toast.LENGTH_LONG);
					return;
				}
				switch(action){
				case R.string.operate_share:
					List<TaskInfo> list = new ArrayList<TaskInfo>();
					list.add(mListData.get(position));
					new ShareHelper(BTOpenActivity.this).share(ShareHelper.ShareType.TaskInfo, list, mCurrentModuleId);
					break;
				case R.string.operate_download:
					if(!ToastUtil.isNetworkAvailable(BrothersApplication.getAppContext())){
						ToastUtil.showToast(BrothersApplication.getAppContext(), "无网络连接", Toast.LENGTH_LONG);
						return;
					}
					// Download parameters come from the sub-task's cid, gcid, name and size. The
					// Runnable given to CommonOperationHelper launches a cloud task for the same
					// item, again only if network is available.
					final com.cyvolio.cloud.manager.data.RemoteTask.DownloadTaskParams taskInfo = new com.cyvolio.cloud.manager.data.RemoteTask.DownloadTaskParams(tv.cid, tv.gcid, tv.mFileName, tv.fileSize, mCurrentModuleId.getValue());
					com.cyvolio.cloud.manager.CommonOperationHelper downloader = new com.cyvolio.cloud.manager.CommonOperationHelper();
					downloader.execute(BTOpenActivity.this, taskInfo, tv.mUrl,
							new Runnable() {
								@Override
								public void run() {
									if (!ToastUtil.isNetworkAvailable(BTOpenActivity.this)) {
										return;
									}
									com.cyvolio.cloud.task.CloudTaskLauncher subTask = new com.cyvolio.cloud.task.CloudTaskLauncher(BTOpenActivity.this);
									subTask.launch(com.cyvolio.cloud.task.CloudTaskLauncher.TaskType.LiXianTask, tv, mCurrentModuleId);
								}
							});
					break;
				}
			}
			
			// The same array is overwritten and returned on every call. Entries with task_type 5,
			// which itemClick opens as nested BT lists, get only share, and the second slot is set
			// to 0. A null task gets 0 in both slots.
			private int[] textIds = new int[]{R.string.operate_share,R.string.operate_download};
			
			@Override
			public int[] onFilterView(int position, TaskInfo tv) {
				if(tv != null){
					if(tv.task_type == 5){
						textIds[0] = R.string.operate_share;
						textIds[1] = 0;
					}else{
						textIds[0] = R.string.operate_share;
						textIds[1] = R.string.operate_download;
					}
				}else{
					textIds[0] = 0;
					textIds[1] = 0;
				}
				return textIds;
			}
		});
		
		mListView.setAdapter(mContextualUndoAdapter);
		mListView.setOnItemLongClickListener(mXAdapterItemLongClickListener);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multi-select a tap toggles selection. Selecting another item is refused once
				// 40 are selected, but deselecting is always allowed. selectedTasks holds the
				// result of the last getSelectedLxTasks call, and showOperateMenu refreshes it
				// after each toggle.
				position = position - mListView.getHeaderViewsCount();
				if (position < 0 || position >= mListData.size()) {
					return;
				}
				
				final TaskInfo info = mListData.get(position);
				
				if (isMultiSelectMode) {
					if( (selectedTasks.size()>=40) && !info.isSelected){
						ToastUtil.showToast(BTOpenActivity.this, "抱歉，最多选择40项",Toast.LENGTH_SHORT);
					}else{
						info.isSelected = !info.isSelected;
						//多选模式，显示操作菜单
						showOperateMenu();
						
						mContextualUndoAdapter.notifyDataSetChanged();
					}
				}else{
					itemClick(info, position);
				}
			}
		});
		
		mListView.setOnScrollListener(new OnScrollListener() {   
			// Tracks whether the list overflows the screen. When it comes to rest on the last row
			// with no footer, the list is refreshed and jumped to the end. Any touch scroll closes
			// an open contextual row.
			boolean notAllVisible = true;
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {   
		    	notAllVisible = visibleItemCount != totalItemCount;
		    }   
		   
		    public void onScrollStateChanged(AbsListView view, int scrollState) {   
		    	if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
		    		mContextualUndoAdapter.dismiss();
		    	}
		    	
		    	int count = view.getCount();   
		    	
		    	if (view.getLastVisiblePosition() == count-1 && scrollState == OnScrollListener.SCROLL_STATE_IDLE && notAllVisible) { 
		    		
		    		if (mListView.getFooterViewsCount() == 0) {
		    			mContextualUndoAdapter.notifyDataSetChanged();
		    			mListView.setSelection(view.getCount()-1);
		    		}
		    		
		    	}
		    }
		});
	}
	
	
	
	/****************************************************************************
	/*			多选模式
	/****************************************************************************/
	/*
	 * 计算当前是什么模式
	 */
	public static boolean isMultiSelectMode = false,
						isBottomListNodeSelected;

	/*
	 * 切换多选模式
	 */
	private void changeSelectMode(){
		//换个模式吧！么么哒
		isMultiSelectMode = !isMultiSelectMode;
		// The adapter is told first so that rows redraw with selection UI before the menu and
		// height change.
		mAdapter.setMultiSelectMode(isMultiSelectMode);
		
		if(isMultiSelectMode)
			enterMultiSelectMode();//进入多选模式
		else
			quitMultiSelectMode();//退出多选模式
		
		resetListViewHeigth();
		
		
	}
	/**
	 * Closes an open contextual row on entry. mAdapter is notified directly only when none was
	 * open.
	 */
	private void enterMultiSelectMode() {
		boolean opened  = mContextualUndoAdapter.isShowing();
		if(opened)
			mContextualUndoAdapter.dismiss();
		
		
		mListView.setRefreshable(false);
		showOperateMenu();
		
		if(!opened)
			mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Clears every selection flag so that the next long press starts from zero, then hides the
	 * bar.
	 */
	public void quitMultiSelectMode()
	{
		mListView.setRefreshable(true);
		
		for (TaskInfo info: mListData){
			info.isSelected = false;
		}
		
		mMultiOperate.hide();
		mContextualUndoAdapter.notifyDataSetChanged();
	}
	
	int popupBottomHeight;
	private MultiOperateBar mMultiOperate;
	
	private com.cyvolio.cloud.widget.undo.ContextualUndoAdapter<TaskInfo> mContextualUndoAdapter;
	
	/**
	 * The first slot is set to share before every show, so the bar offers a single share action.
	 */
	int [] operate_text_ids = new int[]{R.string.operate_delete};
	
	private List<TaskInfo> selectedTasks = new ArrayList<TaskInfo>();
	/**
	 * With zero selected, mode is toggled back off. Otherwise the bar mode is CANCEL when all
	 * items or 40 are selected, MAX when the list has more than 40 items, and ALL otherwise.
	 * Example: with 55 items and 10 selected it is MAX, and with 40 selected it is CANCEL. With 12
	 * items and 12 selected it is CANCEL.
	 */
	private void showOperateMenu(){
		List<TaskInfo> tasks = getSelectedLxTasks();
		int size = tasks.size();
		int total = mListData.size();
		if(tasks.size() == 0)
			changeSelectMode();
		else{
			if(size == total || size == 40)
				mMultiOperate.setMode(MultiOperateBar.OperateMode.CANCEL);
			else{
				if(total>40)
					mMultiOperate.setMode(MultiOperateBar.OperateMode.MAX);
				else
					mMultiOperate.setMode(MultiOperateBar.OperateMode.ALL);
			}
			
			operate_text_ids[0] = R.string.operate_share;
			mMultiOperate.show(operate_text_ids, tasks.size());
			
		}
	}
	/**
	 * Share exits multi-select at once. The share callback toggles only if the mode is still on,
	 * so it cannot re-enter multi-select.
	 */
	private MultiOperateBar.OperateCallBack mMultiOperateCallBack = new MultiOperateBar.OperateCallBack(){

		@Override
		public void onOperate(final int operateMenu) {
			if(!ToastUtil.canOperate())
				return;
			switch (operateMenu) {
			case R.string.operate_share:
				List<TaskInfo> list = getSelectedLxTasks();
				ShareHelper mShareHelper = new ShareHelper(BTOpenActivity.this);
				ShareHelper.ShareCallback downloadNeedLxTaskShareCallBack = new ShareHelper.ShareCallback() {
					
					@Override
					public void shareCallBack(int type, int state) {
						if(isMultiSelectMode){
							changeSelectMode();
						}
					}
				};
				mShareHelper.share(ShareHelper.ShareType.TaskInfo, list, downloadNeedLxTaskShareCallBack, mCurrentModuleId);
				changeSelectMode();
				break;

			default:
				break;
			}
			
		}

		@Override
		public void onCancel() {
			changeSelectMode();
			
		}

		@Override
		public void onSelectAll(boolean isSellectAll) {
			int size = mListData.size();
			int total = Math.min(size, 40);
			for (int i=0;i<size;i++){
				if(i < total)
					mListData.get(i).isSelected = true;
				else
					mListData.get(i).isSelected = false;
			}
			
			showOperateMenu();
			
			mContextualUndoAdapter.notifyDataSetChanged();;
		}
	};
	
	/**
	 * Rebuilds and returns the same selectedTasks list each time, so a caller's earlier result is
	 * overwritten by the next call.
	 */
	public List<TaskInfo> getSelectedLxTasks() {
		selectedTasks.clear();
		for(TaskInfo t: mListData){
			if(t.isSelected)
				selectedTasks.add(t);
		}
		return selectedTasks;
	}
	
	/**
	 * Entries with task_type 5 open this activity again with their own id and the inherited
	 * live_time and orinUrl. Any other entry gets a play key from VodPlayManager stored in orinUrl
	 * and is handed to the player launcher.
	 */
	private void itemClick(final TaskInfo info, int position) {
		if(!ToastUtil.isNetworkAvailable()){
			ToastUtil.showToast(BrothersApplication.getAppContext(), "无网络连接", Toast.LENGTH_LONG);
			return;
		}
		
		if(info.task_type == 5){
			// BT sub tasks in state 32 or 64 cannot be opened
			if(info.mTaskState != 32
					&& info.mTaskState != 64){
				Bundle bundle = new Bundle();
				bundle.putString("mOrinUrl", info.orinUrl);
				bundle.putLong("mTaskId", info.mLxTaskId);
				bundle.putString("mFileName", info.mFileName);
				bundle.putInt("livetime", info.live_time);
				Intent i = new Intent(BTOpenActivity.this, BTOpenActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			}

			
		}else{
			info.orinUrl = mVodPlayManager.buildPlayKey(info.gcid, info.cid, info.mFileName, info.fileSize);
			mPlayUrlHandleAdapter.launch(info, mCurrentModuleId.getValue());
		}
	}
	
	/**
	 * Opens a local copy if one exists and returns true in that case. It first matches a
	 * TaskCenter task by file name, state 3 and cid, and uses the manager's download path. It then
	 * falls back to a file in the default directory whose length equals fileSize.
	 */
	private boolean isContainInLocal(TaskInfo info){
		boolean isMainPath = false;
		for (TaskInfo taskinfo: com.cyvolio.cloud.manager.TaskCenter.getInstance().getTaskInfos()){
			if (taskinfo.mFileName.equals(info.mFileName)){
				if (taskinfo.mTaskState == 3){
					if (taskinfo.cid.equals(info.cid)){
						String allPath = mDELixianManger.getDownloadPath()+info.mFileName;
						com.cyvolio.cloud.openwith.FileOpener.open(BTOpenActivity.this, allPath);
						Toast.makeText(BrothersApplication.getAppContext(), "本地已下载该文件,快捷打开！", Toast.LENGTH_LONG).show();
						isMainPath = true;
						break;
					}
				}
			}
		}
		if (!isMainPath){
			File file = new File(com.cyvolio.cloud.manager.DownloadDirManager.getDefaultDir(), info.mFileName);
			if (file.exists() && file.length() == info.fileSize ){
				com.cyvolio.cloud.openwith.FileOpener.open(BTOpenActivity.this, com.cyvolio.cloud.manager.DownloadDirManager.getDefaultDir()+info.mFileName);
				isMainPath = true;
				Toast.makeText(BrothersApplication.getAppContext(), "本地已下载该文件,快捷打开！", Toast.LENGTH_LONG).show();
			}else {
				isMainPath = false;
			}
		}
		return isMainPath;
		
	}
	
	
	
	
	/**
	 * Back leaves multi-select first and closes the screen only on a second press.
	 */
	@Override
	public void onBackPressed() {
		if(isMultiSelectMode){
			changeSelectMode();
		}
		else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.lixian_back:
			if (isMultiSelectMode){
				changeSelectMode();
			}else
				finish();
			break;
		// Retry is refused offline. Otherwise it restores the loading view and repeats the same
		// sub-task request.
		case R.id.btn_go_setting:
			if(!ToastUtil.isNetworkAvailable()){
				ToastUtil.showToast(BrothersApplication.getAppContext(), "无网络连接", Toast.LENGTH_LONG);
				return;
			}
			
			showRetryView();
			mDELixianManger.requestBtSubTasks(bt_mTaskId);
			break;
		default:
			break;
		
		}
		
	}
	com.cyvolio.cloud.view.LoadingDialog mDialog;
	
	

	boolean canDowntolocal = true;
	
	
	/**
	 * Runs after 350 ms when entering multi-select and at once when leaving. In multi-select the
	 * list shrinks from its measured height by the bar height; otherwise it fills the parent
	 * again.
	 */
	private void resetListViewHeigth()
	{
		long delayed = isMultiSelectMode ? 350 : 0;
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				mListView.getLayoutParams().height = isMultiSelectMode 
						? mListView.getMeasuredHeight() - popupBottomHeight : ViewGroup.LayoutParams.FILL_PARENT;				mListView.invalidate();
				
				mAdapter.notifyDataSetChanged();
			}
		}, delayed);
	}
}
