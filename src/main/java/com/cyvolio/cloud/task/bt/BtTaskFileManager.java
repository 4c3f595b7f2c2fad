/*
 * Drives the sub-file list of one BT task inside TaskDetailActivity: it binds the list and delete
 * button, opens or streams a tapped file, and runs multi-select deletion. initViews must run
 * before onResume, which creates the adapter and registers messageHandler with DownloadService;
 * onPause removes those registrations. Package-private fields are read and written by the listener
 * classes and by BtTaskMessageHandler, which applies every service message here. Deletion runs
 * from the confirm dialog to the progress dialog to a background thread; self-posted message 48
 * ticks advance the bar until a finish message stops them.
 */
package com.cyvolio.cloud.task.bt;

import com.cyvolio.cloud.task.LoadingDialogKeyListener;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.CheckBoxConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.commonview.dialog.HorizontalProgressDialog;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.openwith.FileOpener;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.TaskDetailActivity;
import com.cyvolio.cloud.task.create.BtFileExplorerActivity;
import com.cyvolio.cloud.util.TorrentUtil;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * BT任务子文件管理类
 */
public final class BtTaskFileManager {
	private static final String TAG = BtTaskItemFileInfo.class.getSimpleName();

	// BT子文件列表
	private ListView listView;

	// BT子文件列表适配器
	BtFileListAdapter adapter;

	// 删除按钮
	TextView deleteButton;
	
	TaskInfo mTaskInfo;
	private int mTaskState;
	
	/**
	 * Downloaded size of each file in list order, filled once from the first non-empty list that
	 * BtTaskMessageHandler receives.
	 */
	List<Long> mUIDownloadedSizes = new ArrayList<Long>();
	
	/**
	 * Holds selected files by mFileIndex, not list position; an equal size with the file list
	 * counts as all selected.
	 */
	List<Integer> mSelectFileIndexs = new ArrayList<Integer>();
	
	boolean mIsEdit = false;
	
	private int mManualStartCount = 0;
	
	private AnimationSet mHideAnim = null;
	private AnimationSet mShowAnim = null;
	
	CommonLoadingDialog mLoadingDialog = null;
		
	private long m_lLastUpdateTime = 0;
	
	/**
	 * Set after the first failed-load toast so message 112 shows it only once; initViews resets
	 * it.
	 */
	boolean mLoadOk = false;
	
	/**
	 * While true, BtTaskMessageHandler ignores message 10001 task updates; message 32 clears it.
	 */
	boolean mIsBeingDeleting = false;
	
	HorizontalProgressDialog mDeletingDialog;
	
	/**
	 * Counter shown by the progress dialog; volatile so its writes are visible across threads.
	 */
	volatile int mDeleteProgress = 0;
	
	/**
	 * Amount mDeleteProgress advances per tick, chosen in showDeletingDialog from the selection
	 * size.
	 */
	int mDeleteStep = 0;
		
	TaskDetailActivity activity = null;
	
	public BtTaskFileManager(TaskDetailActivity act) {
		activity = act;
	}
	
	private View findView(int id) {
		return activity.findViewById(id);
	}
	
	/**
	 * Both animations slide the delete button 50 dp over 350 ms; only the show animation keeps its
	 * end position. This must run before onResume and any edit-mode call, since those use
	 * listView, deleteButton and the animations.
	 */
	public final void initViews() {			
		mHideAnim = new AnimationSet(true);
		TranslateAnimation translate = new TranslateAnimation(0,0,0,DensityUtil.dipToPx(activity, 50));			
		mHideAnim.addAnimation(translate);
		mHideAnim.setZAdjustment(1);
		mHideAnim.setDuration(350);
		mHideAnim.setFillAfter(false);
		mHideAnim.setInterpolator(new DecelerateInterpolator());
		mHideAnim.setAnimationListener(new HideAnimationListener(this));
		
		mShowAnim = new AnimationSet(true);
		TranslateAnimation translate2 = new TranslateAnimation(0,0,DensityUtil.dipToPx(activity, 50),0);			
		mShowAnim.addAnimation(translate2);
		mShowAnim.setZAdjustment(1);
		mShowAnim.setDuration(350);
		mShowAnim.setFillAfter(true);
		mShowAnim.setInterpolator(new DecelerateInterpolator());
		mShowAnim.setAnimationListener(new ShowAnimationListener(this));

		deleteButton = (TextView) findView(R.id.right_menu_button_title);
		deleteButton.setVisibility(View.GONE);		
		deleteButton.setOnClickListener(new DeleteButtonClickListener(this));
		
		listView = (ListView) findView(R.id.bt_task_file_list);
		
		listView.setOnItemClickListener(new FileItemClickListener(this));
		listView.setOnItemLongClickListener(new FileItemLongClickListener(this));
		mLoadOk = false;
	}
	
	/**
	 * mTaskState is copied only here; snapshots later installed by BtTaskMessageHandler replace
	 * mTaskInfo without updating it.
	 */
	public final void setTaskInfo(TaskInfo taskInfo) {		
		mTaskInfo = taskInfo;
		mTaskState = mTaskInfo.mTaskState;
	}
	
	/**
	 * Only a SUCCESS file is opened locally; for other states a video may be streamed when online,
	 * and anything else gets a not-finished toast.
	 */
	public final void onFileClick(Object object) {
		if (object instanceof BtTaskItemFileInfo) {
			BtTaskItemFileInfo taskFileInfo = (BtTaskItemFileInfo) object;
			if (taskFileInfo.mState != BtTaskItemFileInfo.SUCCESS) {
				if(FileCategory.E_VIDEO_CATEGORY.equals(FileCategoryResolver.getCategory(taskFileInfo.mFileName))){
					if (!NetworkUtil.isNetworkConnected(BrothersApplication.getInstance()
							.getApplicationContext())) {
						ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
						ToastUtil.showToast(activity, BrothersApplication
								.getInstance().getString(R.string.no_network_connection));
					} else {
						// An empty URL means there is no stream, so the same not-finished toast is
						// shown; the play title is the whole task's name, not the sub-file's.
						String strUrl = VodManager.getInstance().getBtFilePlayUrl(mTaskInfo.mUrl, taskFileInfo.mFileIndex);						
						if(!TextUtils.isEmpty(strUrl)){
							VodPlayInfo playInfo = new VodPlayInfo();
							playInfo.title = mTaskInfo.mFileName;
							playInfo.url = strUrl;
							playInfo.subtitle = VideoSourceType.normal;
							playInfo.format = VideoFormat.flv;
							playInfo.sourceType = 1;
							VodManager.getInstance().play(activity, playInfo);
						}else{
							ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
							ToastUtil.showToast(activity, "文件下载未完成");
						}						
					}
				}else{
					ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
					ToastUtil.showToast(activity, "文件下载未完成");
				}
				return;
			}
			// Joins task folder, sub-file folder and name with no separator added, e.g.
			// "/sdcard/dl/" + "show/" + "ep1.mkv" gives "/sdcard/dl/show/ep1.mkv".
			String strFilePath = taskFileInfo.mFilePath + taskFileInfo.mFileName;
			if (mTaskInfo != null) {
				strFilePath = mTaskInfo.mFilePath + strFilePath;
			}
			// A finished torrent sub-file goes to the BT creation screen instead of an external
			// opener.
			if(TorrentUtil.isTorrentFile(taskFileInfo.mFileName)){
				BtFileExplorerActivity.StartCreateBtTask(activity, strFilePath, 9);
				return;
			}
			FileOpener.open(strFilePath);
		}
	}
	
	public final void onResume() {
		// The adapter is created once and kept across resumes.
		if(adapter==null){
			adapter = new BtFileListAdapter(this);
			listView.setAdapter(adapter);
		}
		
		// Both registrations use the same messageHandler, so task and BT file messages alike reach
		// BtTaskMessageHandler.
		if (DownloadService.getInstance() != null) {
			DownloadService.getInstance().addTaskListener(messageHandler);
		}
		if (DownloadService.getInstance() != null) {
			DownloadService.getInstance().addBtFileListener(messageHandler);
			DownloadService.getInstance().setBtDetailShowing(true);
		}
	}
	
	/**
	 * Mirrors onResume so the paused screen stops receiving service messages.
	 */
	public final void onPause() {
		if (DownloadService.getInstance() != null) {
			DownloadService.getInstance().removeBtFileListener(messageHandler);
			DownloadService.getInstance().setBtDetailShowing(false);
		}
		if (DownloadService.getInstance() != null) {
			DownloadService.getInstance().removeTaskListener(messageHandler);
		}
	}
	
	public final boolean handleBackPressed() {
		// In edit mode Back only leaves edit mode and reports the press as consumed.
		if(mIsEdit){
			toggleEditMode();
			return true;
		}
		return false;
	}
	
	// 全选和取消全选
		public final void toggleSelectAll() {
			List<BtTaskItemFileInfo> fileList = adapter.getFileList();
			if (fileList == null) {				
				return;
			}
			// E.g. 5 of 5 selected clears the selection, while 3 of 5 selects all 5.
			if(mSelectFileIndexs.size() == fileList.size()){
				//原状态为全选，即取消全选
				mSelectFileIndexs.clear();
				adapter.notifyDataSetChanged();
				listView.invalidate();
				updateSelectionUi();
				
			}else{
				mSelectFileIndexs.clear();
				for (int j = 0; j < fileList.size(); j++) {
					mSelectFileIndexs.add(fileList.get(j).mFileIndex);
				}
				adapter.notifyDataSetChanged();
				listView.invalidate();
				updateSelectionUi();
			}
		}
	
	public final boolean isEditMode(){
		return mIsEdit;
	}
	
	public final void toggleEditMode(){
		mIsEdit = !mIsEdit;
		if(mIsEdit){
			deleteButton.setText("删除");
			activity.showHeaderView(false);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.startAnimation(mShowAnim);
			if(adapter!=null){
				adapter.refresh();
			}
		}else{
			// The selection is cleared before refresh so no row stays checked after leaving edit
			// mode.
			mSelectFileIndexs.clear();
			activity.hideHeaderView(false);
			deleteButton.setText("删除");
			if(adapter!=null){
				adapter.refresh();
			}
			deleteButton.startAnimation(mHideAnim);
		}
	}
	
	/**
	 * Leaves edit mode at once, hiding the button without animation.
	 */
	public final void exitEditMode(){
		mIsEdit = false;
		mSelectFileIndexs.clear();
		deleteButton.setVisibility(View.GONE);
		if(adapter!=null){
			adapter.refresh();
		}
	}
	
	// 删除文件确认对话框
	CheckBoxConfirmDialog mConfirmDialog;

	final void updateSelectionUi() {				
		// E.g. 3 selected appends "(3)" to the button label and sets the subtitle to "3"; 0 leaves
		// the plain label.
		if(mSelectFileIndexs.size()<=0){
			deleteButton.setText("删除");
		}else{
			deleteButton.setText("删除" + "(" + mSelectFileIndexs.size() + ")");
		}
		
		// 更新选中任务个数
		int count = mSelectFileIndexs.size();
		activity.setSubtitle(String.valueOf(count));
	}
	
	// 显示删除文件确认对话框
	public final void showDeleteConfirm() {
		// Keeps at most one confirm dialog open.
		dismissConfirmDialog();

		mConfirmDialog = new CheckBoxConfirmDialog(activity);

		// Selecting every file gets a warning that the BT task itself will be removed.
		if (mSelectFileIndexs.size() == adapter.getFileList().size()) {
			mConfirmDialog.setContent("删除所有子任务将删除BT任务本身，是否删除？");
		}else{
			mConfirmDialog.setContent("确定删除" + mSelectFileIndexs.size() + "个BT子任务?");			
		}
		mConfirmDialog.setCancelListener(null);
		DeleteConfirmListener lis = new DeleteConfirmListener(this);
		mConfirmDialog.setConfirmListener(lis);
		mConfirmDialog.show();
	}
	
	final void dismissConfirmDialog() {
		if (mConfirmDialog != null) {
			// If dismiss throws, the exception is printed and mConfirmDialog stays set because the
			// null assignment is skipped.
			try {
				if (mConfirmDialog.isShowing()) {
					mConfirmDialog.dismiss();
				}
				mConfirmDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 根据文件索引查找子文件信息
	BtTaskItemFileInfo findFileInfo(int fileIndex) {
		// Linear search by mFileIndex; returns null when the list is null or no file matches.
		List<BtTaskItemFileInfo> fileList = adapter.getFileList();
		if (fileList != null) {
			for (int index = 0; index < fileList.size(); index++) {
				BtTaskItemFileInfo fileInfo = fileList.get(index);
				if (fileInfo.mFileIndex == fileIndex) {
					return fileInfo;
				}
			}
		}
		return null;
	}

	// 更新删除进度对话框
	void updateDeletingDialog(int progress, int max) {
		// Driven by message 16, with arg1 as progress and arg2 as max; does nothing before
		// showDeletingDialog.
		if (mDeletingDialog != null) {
			mDeletingDialog.setMessage("正在删除任务  " + progress + "/" + max);
			mDeletingDialog.setMax(max);
			mDeletingDialog.setProgress(progress);
		}
	}

	// 显示删除进度对话框
	void showDeletingDialog(String title, String message) {
		try {
			// 根据选择的文件多少来确定每次进度更新的步长
			int nCount = mSelectFileIndexs.size();

			// Step examples: 5 files give 1, 12 give max(1, 0) = 1, 50 give 3, 500 give 12, and
			// 2000 give 33.
			if (nCount <= 10) {
				mDeleteStep = 1;
			} else if (nCount < 100) {
				mDeleteStep = Math.max(1, nCount / 15);
			} else if (nCount < 1000) {
				mDeleteStep = nCount / 40;
			} else {
				mDeleteStep = nCount / 60;
			}

			mDeletingDialog = new HorizontalProgressDialog(activity);
			mDeletingDialog.setTitle(title);
			mDeletingDialog.setMessage(message);
			mDeletingDialog.setCanceledOnTouchOutside(false);
			mDeletingDialog.setCancelable(false);

			// 设置进度条相关信息，最大值和当前进度值
			mDeletingDialog.setMax(mSelectFileIndexs.size());
			mDeletingDialog.setProgress(0);

			// 按back键无效
			mDeletingDialog.setOnKeyListener(new BackKeyListener(this));
			
			mDeletingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void enableDeleteButton() {
		deleteButton.setEnabled(true);
	}

	void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	// 按步长推进删除进度，并定时发送下一次更新
	void updateDeleteProgress() {
		// Each tick advances by mDeleteStep and reposts message 48 after 20 ms until those
		// messages are removed. Progress is held at size - 1: 50 files with step 3 show 0, 3, ...,
		// 48, then stay at 49, so ticks alone never fill the bar.
		if (mDeletingDialog != null) {
			if (mDeleteProgress >= mSelectFileIndexs.size() - 1) {
				mDeleteProgress = mSelectFileIndexs.size() - 1;
			}
			if (mSelectFileIndexs.size() > 0) {
				mDeletingDialog.setMessage("正在删除任务  " + mDeleteProgress + "/" + mSelectFileIndexs.size());
				mDeletingDialog.setProgress(mDeleteProgress);
			} else {
				// With an empty selection the counter resets and nothing is shown.
				mDeleteProgress = 0;
			}
			mDeleteProgress += mDeleteStep;
			messageHandler.sendEmptyMessageDelayed(48, 20);
		}
	}

	// 从列表中移除已选中删除的文件，并在UI线程刷新
	void removeDeletedFiles() {
		// Works on a copy so the adapter's list is untouched until UpdateFileListTask runs on the
		// UI thread.
		List<BtTaskItemFileInfo> fileList = adapter.getFileList();
		if (fileList != null) {
			List<BtTaskItemFileInfo> remainingFiles = new ArrayList<BtTaskItemFileInfo>(fileList);
			for (int i = 0; i < mSelectFileIndexs.size(); i++) {
				int fileIndex = mSelectFileIndexs.get(i);
				// Only the first file with a matching mFileIndex is removed for each selected
				// index.
				for (int j = 0; j < remainingFiles.size(); j++) {
					BtTaskItemFileInfo fileInfo = remainingFiles.get(j);
					if (fileInfo.mFileIndex == fileIndex) {
						remainingFiles.remove(fileInfo);
						break;
					}
				}
				new StringBuilder("--------------------delete-").append(fileIndex);
			}
			activity.runOnUiThread(new UpdateFileListTask(this, remainingFiles));
		}
	}

	/**
	 * Each call starts DeleteFilesTask on a new thread; DeleteConfirmListener shows the progress
	 * dialog first, which sets mDeleteStep and mDeletingDialog.
	 */
	void startDeleteThread() {
		new Thread(new DeleteFilesTask(this)).start();
	}

	/**
	 * Shown while the list loads and closed through dismissLoadingDialog by BtTaskMessageHandler
	 * on list, failure or exit messages.
	 */
	void showLoadingDialog() {
		mLoadingDialog = new CommonLoadingDialog(activity);
		mLoadingDialog.setOnKeyListener(new LoadingDialogKeyListener(this));
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.setMessage("列表获取中...");
		mLoadingDialog.show();
	}
	
	/**
	 * Declared before messageHandler so it is already set when the next initializer wraps it.
	 */
	private MessageListener messageListener = new BtTaskMessageHandler(this);
		
	/**
	 * The listener registrations and the progress ticks all post here, so every message lands in
	 * BtTaskMessageHandler.onMessage.
	 */
	WeakListenerHandler messageHandler = new WeakListenerHandler(messageListener);
	
	/**
	 * 判断文件是否存在
	 * 
	 * @param strFile
	 * @return
	 */
	public static boolean fileExists(String strFile) {
		File f = new File(strFile);
		return f.exists();
	}
}
