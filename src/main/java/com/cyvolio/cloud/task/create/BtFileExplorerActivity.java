/*
 * Shows the files inside a BT torrent and lets the user pick which to download. The activity is
 * started with either an existing task, passed through the static mBtTask, or a torrent path in
 * the intent. onResume calls loadData once DownloadService is running. loadData works out the
 * torrent path, looks for a matching task through JudgeTaskExist, copies the torrent into the temp
 * directory and runs a SeedLoadTask that reports to mUIHandler. mSeedInfos, mSelected and
 * mSeedInfoMap hold the shown entries, the user's choice and each entry's index. mIsDataLoaded
 * stops a second load until onNewIntent, or onPause during an unfinished load, resets it.
 */
package com.cyvolio.cloud.task.create;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.SingleButtonDialog;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.core.StoragePaths;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.service.TorrentSeedInfo;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.task.bt.BtTaskItemFileInfo;
import com.cyvolio.cloud.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览BT种子信息类 
 */

public class BtFileExplorerActivity extends ThunderTask{
    
    private static final String TAG = BtFileExplorerActivity.class.getSimpleName();
    
    
    
	 /**
     * 更新列表显示的消息
     */
    static final int MSG_UPDATE_LIST                = 1000;
    /**
     * 是否与当前下载任务种子文件一致的消息
     */
    static final int MSG_COMPARE_LIST               = 1002;
    /**
     * 种子文件错误
     */
    static final int MSG_TORRENT_ERROR              = 1001;
    /**
     * 添加下载任务成功 
     */
    static final int MSG_ADDSUB_SUCCESS             =1003;
	//当前种子的路径key
	public static final String EXTRA_KEY_NAME_SEEDPATH = "torrentPath";
	/**
	 * Key of the report-type extra; loadData reads it with 11 as the default, the same value
	 * mReportType starts with.
	 */
	public static final String EXTRA_KEY_NAME_REPORT_TYPE = "reportType";
	
	//头部退出界面按钮
	private ImageView mBackBtn;
	//头部标题
	private TextView mTitleText;
	//头部右边选中全部按钮
	ImageView mRightBtn;
	//进度条
	RelativeLayout  mProcess;
	//下载按钮背景
	RelativeLayout mdownloadBtn;
	//下载icon
	ImageView mDownloadIcon;
	//下载文字
	private TextView mDownloadTxt;
	//列表
	ListView  mListView;
	//列表适配器
	SeedInfoAdapter mAdapter;
	
	
	
	/**
	 * Entries shown in the list; compareList removes those that exist locally or are still
	 * incomplete in the matching task.
	 */
	final List<TorrentSeedInfo> mSeedInfos = new ArrayList<TorrentSeedInfo>();
	/**
	 * The user's current choice, always a subset of the shown entries; its size drives the
	 * download button text.
	 */
	final List<TorrentSeedInfo> mSelected = new ArrayList<TorrentSeedInfo>();
	/**
	 * 下载页面的来源统计
	 */
	int mReportType = 11;
	/**
	 * Index of each entry; getDownloadSeedArray unboxes these values, so every selected entry
	 * needs a mapping or the unboxing throws NullPointerException.
	 */
	final Map<TorrentSeedInfo, Integer> mSeedInfoMap = new HashMap<TorrentSeedInfo, Integer>();
	
	private boolean mIsDataLoaded= false;
	private List<TaskInfo> mTaskList = null;
	boolean mIsBTExist =false;


	 /**
     * BT种子文件信息
     */
    List<BtTaskItemFileInfo> mBtFileInfoList = null;

    /**
     * 选中的Index 
     */
    private List<Integer> mSelectBtIndex = new ArrayList<Integer>();
    /**
     * Entries compareList took off the list; getDownloadSeedSize still adds their sizes into
     * fileSize.
     */
    final List<TorrentSeedInfo> mSelectedBtIndex = new ArrayList<TorrentSeedInfo>();
    /**
     * 子任务开启线程 
     */
    private SeedLoadTask mLoadThread = null;
    private CommonLoadingDialog mWaitingDialog = null;
    private int mBtTaskState = -1;
    /** Bytes of the chosen files. */
    long fileSize;
    

	
	/*
	 * ex:/mnt/sdcard/Gothic / Underworld / diablo II [Incl.LoD]v1.13 Full
	 * Version.torrent
	 */
	String mTorrentPath;
	/**
	 * Static, so it is shared by every instance. startCreateBtTask sets it before starting the
	 * activity and onDestroy clears it; when set, loadData asks the service for this task's
	 * torrent path.
	 */
	static TaskInfo mBtTask = null;


	private SingleButtonDialog mXLOneBtnHintDialog;

	/**
	 * Sends no path extra: the task travels through the static field and loadData takes the path
	 * from DownloadService.
	 */
	public static void startCreateBtTask(Context context, TaskInfo task, int reportType) {
		mBtTask = null;
		Intent intent = new Intent();
		intent.setClass(context, BtFileExplorerActivity.class);
		mBtTask = task;
		intent.putExtra(EXTRA_KEY_NAME_REPORT_TYPE, reportType);
	    context.startActivity(intent);

	}
	/**
	 * Clears mBtTask so JudgeTaskExist searches tasks by torrent name. FLAG_ACTIVITY_NEW_TASK lets
	 * a non-activity context start the activity.
	 */
	public static void StartCreateBtTask(Context context, String filePath, int reportType) {
		mBtTask = null;
		Intent intent = new Intent();
		intent.setClass(context, BtFileExplorerActivity.class);
		intent.putExtra(EXTRA_KEY_NAME_SEEDPATH, filePath);
		intent.putExtra(EXTRA_KEY_NAME_REPORT_TYPE, reportType);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mIsDataLoaded = false;
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSeedInfos != null) {
			mSeedInfos.clear();
		}
		
		if (mSeedInfoMap != null) {
			mSeedInfoMap.clear();
		}
		if (mBtFileInfoList != null) {
	        mBtFileInfoList.clear();
	        mBtFileInfoList = null;
	    }
		
		if (mSelectBtIndex != null) {
	        mSelectBtIndex.clear();
	      }
		
		if (mSelected != null) {
	        mSelected.clear();
	        
	      }
		
		if (mFileNotExistList!=null) {
		  mFileNotExistList.clear();
		}
		mBtTask = null;
		mIsBTExist=false;
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
		    finish();
			return true;
	    }
	    return super.onKeyUp(keyCode, event);
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Resets the guard before loading, or loadData would return at once and keep the old
		// torrent.
		clearUI();
		mIsDataLoaded = false;
		setIntent(intent);
		loadData(getIntent());

	}

	/**
	 * 清理显示界面 
	 */
	private void clearUI() {
		// Hides the list and shows the progress view, and clears the selection so the button reads
		// plain again.
		mListView.setVisibility(View.GONE);
		mProcess.setVisibility(View.VISIBLE);
		mSelected.clear();
		updateDownloadTxt();
	}
	
	@Override
    public void onPause()
    {
        super.onPause();

        if (mLoadThread != null)
        {
            // Only an unfinished load is loaded again at resume; a finished one keeps the user's choice.
            if (mLoadThread.getStatus() != AsyncTask.Status.FINISHED) {
                mIsDataLoaded = false;
            }
            mLoadThread.cancel();
            mLoadThread = null;
        }
        // The handler is dropped here; loadData creates a new one before starting the next load
        // task.
        if (mUIHandler != null) {
			mUIHandler.removeMessages(MSG_COMPARE_LIST);
			mUIHandler.removeMessages(MSG_UPDATE_LIST);
			mUIHandler = null;
			}
    }
	
	@Override
    public void onResume()
    {
        super.onResume();
        // Drops results still queued from the service before loading again.
        if (mHandler != null) {
			mHandler.removeMessages(MSG_COMPARE_LIST);
			mHandler.removeMessages(MSG_UPDATE_LIST);
			mHandler.removeMessages(MSG_TORRENT_ERROR);
		}
        // loadData and JudgeTaskExist call DownloadService.getInstance() directly, so the load
        // runs only once the service exists; otherwise a connection listener is registered.
        if (DownloadService.getInstance() != null)
        {
        	loadData(getIntent());
        }
        else
        {
        	DownloadService.addServiceConnectedListener(new DownloadServiceConnectionListener(this));
        }
    }
	
	/**
	 * 已下载完成但本地文件不存在的文件索引
	 */
	final ArrayList<Integer> mFileNotExistList=new ArrayList<Integer>();
	// 任务目录是否存在
	boolean mIsFolderExist = true;
	private MessageListener mUIMsgListener = new UiMessageCallback(this);
	WeakListenerHandler mUIHandler = new WeakListenerHandler(mUIMsgListener);
	private MessageListener mTaskMsgListener = new TaskMessageCallback(this);
	WeakListenerHandler mBtTaskHandler = new WeakListenerHandler(mTaskMsgListener);
	
	/**
	 * 与本地文件进行比较,更改列表
	 */
	final void compareList() {

		// Nothing to compare until the matching task's file list has been set.
		if (mBtFileInfoList == null) {
			return;
		}
		int taskFileCount = mBtFileInfoList.size();
		//判断任务目录是否存在
		
		if(!IsFileExist(mBtTask.mFilePath + mBtTask.mFileName))
		{
			mIsFolderExist=false;
		}
		
		for (int i = 0; i < taskFileCount; i++) {
			BtTaskItemFileInfo taskFile = mBtFileInfoList.get(i);
			// A file leaves the list if it exists on disk or if it is not fully downloaded.
			// Example: size 100 with 40 downloaded is removed. Size 100 with 100 downloaded but no
			// local file stays listed, and its index goes into mFileNotExistList.
			if (IsFileExist(mBtTask.mFilePath + taskFile.mFilePath
					+ taskFile.mFileName)
					|| (taskFile.mDonwloadedFileSize < taskFile.mFileSize)) {
				// 本地已存在或尚未下载完成的文件不显示
				int seedCount = mSeedInfos.size();
				for (int j = 0; j < seedCount; j++) {
				    TorrentSeedInfo seedInfo = mSeedInfos.get(j);
					if (seedInfo.mFileIndex == taskFile.mFileIndex) {
						// Removes by position and then breaks, since the inner loop's count is
						// stale once the list shrinks.
						mSeedInfos.remove(j);
						mSeedInfoMap.remove(seedInfo);
						mSelectedBtIndex.add(seedInfo);
						mSelected.remove(seedInfo);
						break;
					}
				}
			}else
			{
				mFileNotExistList.add(taskFile.mFileIndex);
			}
			
		}
	}

	// 判断文件是否存在
	private boolean IsFileExist(String btFilePath) {
		File file = new File(btFilePath);
		return file.exists();
	}

	// 查找与当前种子对应的已有BT任务
	private void JudgeTaskExist() {
		// With no tasks at all, no matching task exists. With a known mBtTask its files are loaded
		// straight away. Otherwise each type 1 or 7 task whose torrent name matches, ignoring
		// case, becomes mBtTask. The loop has no break, so the last match wins and each match asks
		// for its files.
		mTaskList = DownloadService.getInstance().getTaskList();
		if (mTaskList == null || mTaskList.size() == 0) {
			mIsBTExist = false;
			return;
		}else if (mBtTask != null) {
			DownloadService.getInstance().loadBtTaskFiles(mBtTask.mTaskId,mHandler);
			mIsBTExist=true;
			return;
		}else{
			
			for (int i = 0; i < mTaskList.size(); i++) 
			{
				TaskInfo temp=mTaskList.get(i);
				if(temp.mTaskType==1 || temp.mTaskType==7){
					String torrePath = getTorrizenName(DownloadService.getInstance()
									.getTorrentPath(temp.mTaskId));
					String createTorrePath = getTorrizenName(mTorrentPath);
					if (torrePath.equalsIgnoreCase(createTorrePath)) {
						mIsBTExist = true;
						mBtTask = temp;
						DownloadService.getInstance().loadBtTaskFiles(mBtTask.mTaskId,mHandler);
					}	
				}
						
			}
		}
	}
	/**
	 * 获得任务种子名称
	 * 
	 * @param Path 种子路径
	 * @return 从最后一个"/"开始的名称，无法获取时为空字符串
	 */
	private String getTorrizenName(String Path) {
		// Keeps the part from the last "/", slash included. "/sdcard/bt/a.torrent" gives
		// "/a.torrent". A null or empty path, one with no slash, or one whose only slash is at
		// index 0 gives "".
		String createTorrePath = "";
		if (Path != null && Path.length() > 0) {
			int index = Path.lastIndexOf("/");
			if (index > 0 && index < Path.length()) {
				createTorrePath = Path.substring(index);
			}
		}
		return createTorrePath;
	}
	/**
     * 显示载入窗口
     */
	final void showWaitingProDialog()
    {
        // 关闭先前的对话框
        dismissWaitingProDialog();
        // A failure while creating or showing the dialog is caught and printed, so the load goes
        // on without it.
        try
        {
            mWaitingDialog = new CommonLoadingDialog(this);
            mWaitingDialog.setLoadingText(getString(R.string.loadingFileslist));
            mWaitingDialog.setOnKeyListener(new BackKeyListener(this));
            mWaitingDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
	/**
     * 关闭载入窗口
     */
    final void dismissWaitingProDialog()
    {
        if (null != mWaitingDialog)
        {
            try
            {
                if (mWaitingDialog.isShowing())
                {
                    mWaitingDialog.dismiss();
                }
                // The field is cleared even when the dialog was already hidden, so the next show
                // builds a new one.
                mWaitingDialog = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * 根据选中数量更新下载按钮文字
	 */
	final void updateDownloadTxt() {
			
			if(mSelected.size() != 0){
				mDownloadTxt.setText("下载("+mSelected.size() + ")");
			}else{
				mDownloadTxt.setText("下载");
			}
		}

	/**
	 * 获取已经选中文件的索引
	 */
	final int[] getDownloadSeedArray() {
		// Builds the index array handed on for the download, in the order of mSelected.
		int seedCount = mSelected.size() ;
		int[] result = new int[seedCount];

		int i = 0;
		for (TorrentSeedInfo seedInfo : mSelected) {
						
			int index = mSeedInfoMap.get(seedInfo);
			result[i++] = index;
		}

		return result;
	}

	/** Padding entries some torrents carry are no files to choose. */
	final boolean needToDowloadTorrentSeed(TorrentSeedInfo seed) {
		// Entries with a null name are left out too.
		return seed.mFileName != null && !seed.mFileName.startsWith("_____padding_file");
	}

	// 计算选中文件的总大小
	private void getDownloadSeedSize() {
		// Sums the selected and the removed entries. Example: selected 300 and 200 bytes plus one
		// removed entry of 500 gives fileSize 1000. Null entries add nothing.
		long size = 0;
		for (int i = 0; i < mSelected.size(); i++) {
			TorrentSeedInfo count = mSelected.get(i);
			if (count != null) {
				size = size + count.mFileSize;
			}

		}
		for (int i = 0; i < mSelectedBtIndex.size(); i++) {
			TorrentSeedInfo count = mSelectedBtIndex.get(i);
			if (count != null) {
				size = size + count.mFileSize;
			}

		}
		fileSize = size;
	}

	
	/**
	 * 将种子文件复制到SD卡的临时目录
	 */
	private String saveTorrentFileToTmpDir(String torrentPath) {
		// Returns the copy's path only when the copy ends up non-empty and the same length as the
		// source. A missing source, a failed copy or a null input gives back the input.
		String torrentFilePath = torrentPath;
		FileInputStream inStream = null;
		FileOutputStream fileoutstream = null;
		// 传入路径为空
		if (torrentPath == null) {
			return torrentPath;
		}
		String storgeBT = StoragePaths.getTorrentTmpDir();
		FileUtil.createDirectory(storgeBT);
		byte[] buffer = new byte[1024];
		File file = new File(torrentPath);
		if (file.exists() && file.isFile()) {
			// 判断手机内部存储种子文件是否存在
			int size;

			deleteAllFileByDirExceptOne(storgeBT, file
					.getName(), false); 
			String savePath = storgeBT + java.io.File.separator
					+ file.getName();
			File saveFile = new File(savePath);

			// An existing copy of equal length is reused without copying again.
			if (saveFile.exists() && saveFile.isFile()
					&& file.length() == saveFile.length()) {

			} else {
				// 创建新文件
				try {
					inStream = new FileInputStream(file); // 读入原文件
					fileoutstream = new FileOutputStream(saveFile);
					// Copies in 1024-byte blocks until read returns -1. Errors are ignored; the
					// length check below decides which path is returned.
					while ((size = inStream.read(buffer, 0, 1024)) != -1) {
						fileoutstream.write(buffer, 0, size);
					}
				} catch (Exception e) {
				} finally {
					try {
						if (inStream != null) {
							inStream.close();
						}
					} catch (Exception e) {
					}
					try {
						if (fileoutstream != null) {
							fileoutstream.close();
						}
					} catch (Exception e) {
					}
				}
			}
			// 2个种子文件大小相同
			if (saveFile.length() > 0 && file.length() == saveFile.length()) {
				torrentFilePath = savePath;
			}
		}
		return torrentFilePath;
	}
	
	/**
	 * 删除指定目录下除指定文件外的所有文件
	 * @param delpath 目录路径
	 */
	private void deleteAllFileByDirExceptOne(String delpath, String fileName,
			boolean isExcept) {
		// Only when isExcept is true does it delete every plain file in the directory except
		// fileName; subdirectories are kept. The one call here passes false.
		if (isExcept) {
			File file = new File(delpath);
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isFile()) {// 判断是否为文件
					String _fileName = fileList[i].getName();
					File delFile = fileList[i];
					if (_fileName.equals(fileName)) {

					} else {

						delFile.delete();
					}
				}
				
			}
		}
	}
	
	// UI初始化
	private void initUI()
	{
		setContentView(R.layout.create_bt_file_main_activity);

		mBackBtn = (ImageView) this.findViewById(R.id.title_image);
		mBackBtn.setImageResource(R.drawable.commentback_selector);

		mTitleText = (TextView) this.findViewById(R.id.title_text);
		mTitleText.setText(this.getResources().getString(R.string.btautit));
		mTitleText.setVisibility(View.VISIBLE);

		mRightBtn = (ImageView) this.findViewById(R.id.right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setImageResource(R.drawable.select_box_selector);
		mRightBtn.setOnClickListener(new SelectAllClickListener(this));

		mBackBtn.setOnClickListener(new CloseClickListener(this));

		mProcess = (RelativeLayout) this.findViewById(R.id.progressRl);
		mDownloadIcon = (ImageView) this.findViewById(R.id.downloadicon);
		mDownloadTxt = (TextView) this.findViewById(R.id.downloadtext);

		mdownloadBtn = (RelativeLayout) this.findViewById(R.id.downloadRl);
		mdownloadBtn.setOnClickListener(new DownloadClickListener(this));
		mdownloadBtn.setOnTouchListener(new DownloadIconTouchListener(this));

		mListView = (ListView) findViewById(R.id.dl);
		// The list and its adapter are set up before any data arrives; the load task fills them
		// later.
		mAdapter = new SeedInfoAdapter(this, (byte) 0);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new SeedItemClickListener(this));

	}

	// 把界面上数据源设值为选中

	final void setDataSelected() {
		// Chooses the default selection. Pictures wait, ebooks under 15 KB and ".torrent" or
		// ".TORRENT" files are skipped, and everything else is selected. Pictures join only if
		// their total is over 10% of all sizes. Example: total 1000 bytes with 150 in pictures
		// gives 150 > 100, so the pictures are selected.
		final Map<TorrentSeedInfo, Integer> tempMap = new HashMap<TorrentSeedInfo, Integer>();
		final List<TorrentSeedInfo> specialItemList = new ArrayList<TorrentSeedInfo>();
		long allFileSize = 0;
		long allPictureSize = 0;

		for (int i = 0; i < mSeedInfos.size(); i++) {
			TorrentSeedInfo seedInfo = mSeedInfos.get(i);
			allFileSize += seedInfo.mFileSize;

			FileCategory fileCategory = FileCategoryResolver.getFileCategory(seedInfo.mFileName);
			if (fileCategory == FileCategory.E_PICTURE_CATEGORY) {
				tempMap.put(seedInfo, i);
				specialItemList.add(seedInfo);
				allPictureSize += seedInfo.mFileSize;
			} else if (fileCategory == FileCategory.E_BOOK_CATEGORY && seedInfo.mFileSize < 15*1024 
			        || seedInfo.mFileName.endsWith(".torrent")
					|| seedInfo.mFileName.endsWith(".TORRENT")) {

			} else {
				mSelected.add(seedInfo);
			}
		}
		// 图片总大小超过全部文件的10%时才默认选中图片
		if (allPictureSize > allFileSize * 0.1) {
			for (int i = 0; i < specialItemList.size(); i++) {
				mSelected.add(specialItemList.get(i));
			}
		}
	}

	@Override
    protected void onCreateTask(boolean mIsSuccess, int mTaskId)
    {
    }

	@Override
	public void popupOneBtnDialog(String message,
			android.content.DialogInterface.OnClickListener confirmListener) {
		// Builds one dialog and reuses it. A null confirmListener keeps whatever listener an
		// earlier call set.
		if (!isFinishing())
		{

			if (mXLOneBtnHintDialog==null)
			{
				mXLOneBtnHintDialog = new SingleButtonDialog(this);
				// 允许点击外部关闭对话框
				mXLOneBtnHintDialog.setCanceledOnTouchOutside(true);
			}
			mXLOneBtnHintDialog.setContent(message);

			if (confirmListener != null)
			{
				mXLOneBtnHintDialog.setConfirmListener(confirmListener);
			}
			
			mXLOneBtnHintDialog.setConfirmText(getString(R.string.known));
			Drawable correct = getResources().getDrawable(R.drawable.common_correct);
			mXLOneBtnHintDialog.setIcon(correct);

			
			try
			{
				mXLOneBtnHintDialog.show();
			}
			catch (WindowManager.BadTokenException e)
			{
				new StringBuilder("catched BadTokenException , msg : ").append(e.getMessage());
			}
			catch (IllegalStateException e)
			{
				new StringBuilder("catched IllegalStateException , msg : ").append(e.getMessage());
			}
		}
	
	}
	
	private MessageListener messageListener = new BtServiceMessageListener(this);
	/**
	 * Receives the results of loadBtTaskFiles, which JudgeTaskExist passes this handler to.
	 */
	WeakListenerHandler mHandler=new WeakListenerHandler(messageListener);
	int mCount = 0;
	
	final void loadData(Intent intent)
	{
		
		// Set before any work, so a second call during this load returns at once.
		if (mIsDataLoaded)
		{
			return;
		}
		mIsDataLoaded = true;
		mTorrentPath = intent.getStringExtra(EXTRA_KEY_NAME_SEEDPATH);
		// By precedence: a non-empty path extra, or any known task. A known task overrides the
		// extra with the service's path for that task.
		if (mTorrentPath != null && !mTorrentPath.equals("") || mBtTask != null) {
			if (mBtTask != null) {
				mTorrentPath = DownloadService.getInstance().getTorrentPath(mBtTask.mTaskId);
			}
		} else {
			// Without an extra or task, the path comes from the intent's data URI. Neither present
			// shows a toast and closes the activity.
			Uri torrentUri = intent.getData();
			if (null != torrentUri)
			{
				mTorrentPath = torrentUri.getPath();
			}
			if(mTorrentPath == null)
			{
				ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
				ToastUtil.showToast(this, "非法路径");
				finish();
				return;
			}
			
		}
		JudgeTaskExist();
		mReportType = intent.getIntExtra(EXTRA_KEY_NAME_REPORT_TYPE, 11);
		// The load task reads the temp copy when copying succeeded, or the original path
		// otherwise.
		if (mTorrentPath != null && !mTorrentPath.equals("")) {
			mTorrentPath = saveTorrentFileToTmpDir(mTorrentPath);
		} 
		// Cancels an earlier load, so only one SeedLoadTask posts to the handler.
		if (mLoadThread != null) {
			mLoadThread.cancel();
			mLoadThread = null;
			
		}
		// Recreates the handler onPause set to null, so the new load task has somewhere to post.
		if (mUIHandler == null) {
			mUIHandler = new WeakListenerHandler(mUIMsgListener);
		}
		mLoadThread = new SeedLoadTask(BtFileExplorerActivity.this, mUIHandler);
		mLoadThread.execute();
		
			
	}
}
