package com.cyvolio.cloud.action.creattask;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.action.vodplay.VodErrorHandler;
import com.cyvolio.cloud.createtask.ExplorerPaths;
import com.cyvolio.cloud.createtask.FileExplorerListView;
import com.cyvolio.cloud.createtask.TorrentSeed;
import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.model.playrecord.BtPlayRecord;
import com.cyvolio.cloud.model.playrecord.PlayRecord;
import com.cyvolio.cloud.model.playrecord.UrlPlayRecord;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.service.DownloadListener;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.LoadingDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * @Description:用来处理bt任务的创建
 */
public class BTtorrentActivity extends BaseActivity {
	/**
	 * Values of mMode; changeMode uses them to show either the folder browser (manual) or the scan
	 * result list (auto).
	 */
	private static final int MODE_MANUL_SCAN = 0;
	private static final int MODE_AUTO_SCAN = 1;
	/** 扫描完成 */
	private static final int SCAN_BT_FILE = 101;
	/**
	 * Progress message: arg1 carries the running count of torrents found so far, obj the directory
	 * just listed.
	 */
	private static final int SCAN_BT_FILE_SCAN_PATH = 102;
	private static final int FINISH_PARSING_TORRENT_FILES = 100;
	/** 保存扫描结果的最大条数 */
	private static final int BT_MAX_SUB_FILE_NUM = 100;

	private TextView mTitle;
	private ImageView btnBack;
	private Button mBtnSwitchMode;
	private FileExplorerListView mManulScanFileListView;
	private FileExplorerListView mAutoScanFileListView;
	private RelativeLayout mEmptyLayout; // 提示无bt的布局
	private Button mBtnScanAgain;
	private RelativeLayout mWaitLayout;
	private LinearLayout mWaitLayoutSmall;
	private ImageView mWaitView;
	private ImageView mWaitViewSmall;
	private ImageView mWaitViewDivider;
	private TextView mTVScanPath;
	private TextView mTVScanNum;
	private TextView mTVScanPathSmall;
	private TextView mTVScanNumSmall;

	/**
	 * Replaced by a fresh dialog when a verified address is collected, and dismissed when either
	 * verification or collection answers.
	 */
	private LoadingDialog progressDialog;

	// 当前模式
	private int mMode;

	/**
	 * Set to null after each interrupt, so the next scan always starts a new thread.
	 */
	private ScanFileThread mScanFileThread;
	/**
	 * The same list object is handed to the auto list view in initUI. A finished scan replaces it
	 * on the UI thread.
	 */
	private ArrayList<String> mBtFileList = new ArrayList<String>();
	// 是否显示等待扫描
	private boolean mIsWaitShow = true;
	// 是否是第一次扫描
	private boolean mIsFirstScan = true;
	private CustomDialog mSpecialBtDialog;
	// 通过外部启动该activity打开torrent文件的路径
	private String mExternTorrentFilePath = null;
	// 是否已经展示通过外部调用打开的空间
	private boolean mIsExternBtShow = false;
	private final StatsReporter.ModuleId mCurentModuleId = StatsReporter.ModuleId.LocalBT;
	/**
	 * Written only by the scan thread. It is reset at the start of each run and grows by one per
	 * torrent, so progress shows a count across the whole tree rather than per folder.
	 */
	private int mCurScanNum = 0;

	/**
	 * Created during construction, so it is bound to the main looper. Both the scan thread and
	 * VodPlayManager report here, and only this code touches the views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
			case SCAN_BT_FILE:
				// Hides the wait layout that matches this scan: the large one on the first scan,
				// or the small one and its divider afterwards. Clearing mIsFirstScan sends later
				// progress to the small labels.
				mIsWaitShow = false;
				if(mIsFirstScan) {
					mIsFirstScan = false;	
					mWaitLayout.setVisibility(View.GONE);
				} else {				
					mWaitLayoutSmall.setVisibility(View.GONE);
					mWaitViewDivider.setVisibility(View.GONE);
				}
				mBtnScanAgain.setText("重新扫描");
				mBtnScanAgain.setBackgroundResource(R.drawable.bt_cm_btn_shape_bg_selector);
				@SuppressWarnings("unchecked")
				ArrayList<String> scanResult = (ArrayList<String>) msg.obj;
				// A null result means scanFile stopped at the root, either from an empty root path
				// or an interrupt, so the old list stays in place.
				if (scanResult == null) {
					if(mMode == MODE_AUTO_SCAN) {
						mEmptyLayout.setVisibility(View.VISIBLE);	
					}		
					return;
				}
				mBtFileList = scanResult;
				// The empty hint is shown only in auto mode, because manual mode keeps it hidden.
				if (mBtFileList.size() == 0 && mMode == MODE_AUTO_SCAN) {
					mEmptyLayout.setVisibility(View.VISIBLE);
				}
				mAutoScanFileListView.clearList();
				mAutoScanFileListView.refreshList(mBtFileList);
				break;
			case SCAN_BT_FILE_SCAN_PATH:
				// Progress text goes to the same layout, large or small, that SCAN_BT_FILE will
				// later hide.
				if(mIsFirstScan) {
					if (mTVScanPath != null) {
						mTVScanPath.setText("正在扫描：" + (String) msg.obj);
					}
					if (mTVScanNum != null) {
						mTVScanNum.setText("已扫描到" + msg.arg1 + "个种子文件");
					}
				} else {
					if (mTVScanPathSmall != null) {
						mTVScanPathSmall.setText("正在扫描：" + (String) msg.obj);
					}
					if (mTVScanNumSmall != null) {
						mTVScanNumSmall.setText("已扫描到" + msg.arg1 + "个种子文件");
					}
				}
				break;
			case VodPlayManager.MSG_MEDIA_INFO:
				// 地址验证结果
				ToastUtil.dismissDialog(progressDialog);
				bundle = msg.getData();
				String url = bundle.getString("vedio_url");
				String vedioName = bundle.getString("vedio_name");
				// An arg1 of 0 means the address was verified. Any other value becomes the toast
				// text through ToastUtil.getErrorMessage.
				if (0 == msg.arg1) {
					PlayRecord playRecord;
					if (url != null && url.contains("bt://")) {
						String infohash = url.replace("bt://", "");
						playRecord = BtPlayRecord.newCollectInstance(infohash, vedioName);
					} else if (url != null && url.contains("magnet")) {
						String infohash = ToastUtil.getInfoHashFromMagnet(url);
						playRecord = BtPlayRecord.newCollectInstance(infohash, vedioName);
					} else {
						playRecord = UrlPlayRecord.newCollectInstance(vedioName, url, null, null, 0L);
					}

					if (playRecord != null) {
						// A new dialog is built here because the earlier one was dismissed at the
						// top of this case.
						progressDialog = new LoadingDialog(BTtorrentActivity.this);
						ToastUtil.showDialog(progressDialog, BTtorrentActivity.this.getString(R.string.collecting));
						// The reply to this request comes back to this same handler as
						// MSG_COLLECT.
						VodPlayManager.getInstance().addRecords(mHandler, new ArrayList<PlayRecord>(Collections.singletonList(playRecord)));
					} else {
						ToastUtil.showToast(BTtorrentActivity.this, "解析种子信息错误,收藏失败", Toast.LENGTH_SHORT);
					}
				} else {
					ToastUtil.showToast(BTtorrentActivity.this, ToastUtil.getErrorMessage(msg.arg1), Toast.LENGTH_SHORT);
				}

				break;
			case VodPlayManager.MSG_COLLECT:
				// 收藏结果
				ToastUtil.dismissDialog(progressDialog);
				VodErrorHandler.handleResult(BTtorrentActivity.this, VodErrorHandler.MSG_COLLECT, msg.arg1, mCurentModuleId);
				// Only a successful collect records the name, so after a failure the same file can
				// be picked again.
				if (msg.arg1 == 0) {
					saveBtAdded();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 对处理完成的种子列表进行存储
	 * **/
	private void saveBtAdded() {
		// Appends currentName and a '*' to the stored string. For example, after two picks it
		// reads "a.torrent*b.torrent*". currentName holds the name from the most recent
		// onTorrentFileClick.
		PreferenceHelper put = PreferenceHelper.getInstance(this);
		String readAddBt = put.getString("added_bt_recodes", (String) null);
		readAddBt = (readAddBt == null ? "" : readAddBt) + currentName + "*";
		put.putString("added_bt_recodes", readAddBt);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// For an external launch, the URI path must end in ".torrent", in any case. For example,
		// "/sdcard/a.TORRENT" passes, while "/sdcard/readme" has no dot and finishes the activity.
		// finish() does not return early, so the UI below is still built.
		Uri fileUri = getIntent().getData();
        if (fileUri  != null) {
        	mExternTorrentFilePath = fileUri.getPath();
        	int dotIndex = mExternTorrentFilePath == null ? -1 : mExternTorrentFilePath.lastIndexOf(".");
			if (dotIndex < 0 || !mExternTorrentFilePath.substring(dotIndex).equalsIgnoreCase(".torrent")) {
				finish();
			}
        }		
        initUI();
        setListeners();
        // The dialog must exist before a verification request can show it.
        progressDialog = new LoadingDialog(BTtorrentActivity.this);
		showLoginTips();
	}

	private void showLoginTips() {
		// Only when signed out does this open the sign-in screen, and onResume waits for the
		// return from it.
		if (!(UserManager.getInstance().isLoggedIn())) {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.translate_between_interface_top_in, R.anim.translate_between_interface_top_out);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clears the flag so onServiceReady will open the new file. A path that is not a torrent
		// is dropped, and the task moves to the background instead of finishing, so the current
		// screen state is kept.
		mIsExternBtShow = false;
		Uri fileUri = intent.getData();	
        if (fileUri  != null) {
        	mExternTorrentFilePath = fileUri.getPath();
        	int dotIndex = mExternTorrentFilePath == null ? -1 : mExternTorrentFilePath.lastIndexOf(".");
			if (dotIndex < 0 || !mExternTorrentFilePath.substring(dotIndex).equalsIgnoreCase(".torrent")) {
				mExternTorrentFilePath = null;
				moveTaskToBack(true);
			}
        }			
	}

	public void onResume() {
		super.onResume();
		// Signed out, a handed torrent waits for the return from the sign-in screen showLoginTips
		// opened; signed in, it is read once the download service (whose engine reads it) is ready.
		if (UserManager.getInstance().isLoggedIn()) {
			DownloadService.runWhenReady(new DownloadListener() {
				@Override
				public void onServiceReady(DownloadService service) {
					BTtorrentActivity.this.onServiceReady();
				}
			});
		}
	}

	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void onServiceReady() {
		// The external file is read and collected as a picked one, at most once per path.
		// onNewIntent clears the flag for the next one.
		if (mExternTorrentFilePath != null && !mIsExternBtShow) {
			mIsExternBtShow = true;
			onTorrentFileClick(mExternTorrentFilePath);
		}
	}

	// 初始化ui
	private void initUI() {
		// Every view is looked up here, so initUI must run before setListeners and changeMode,
		// which use them. The screen starts in manual mode.
		setContentView(R.layout.createtask_bt);
		mTitle = (TextView) findViewById(R.id.bt_createbttask_title);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		// 返回键监听器
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnSwitchMode = (Button) findViewById(R.id.operating_btn);
		mWaitView = (ImageView) findViewById(R.id.bt_file_list_wait);
		mWaitLayout = (RelativeLayout) findViewById(R.id.bt_file_list_wait_layout);
		mTVScanPath = (TextView) findViewById(R.id.bt_file_list_scanpath);
		mTVScanNum = (TextView) findViewById(R.id.bt_file_list_scannum);
		
		mWaitViewSmall = (ImageView) findViewById(R.id.bt_file_list_wait_small);
		mWaitLayoutSmall = (LinearLayout) findViewById(R.id.bt_file_list_wait_layout_small);
		mTVScanPathSmall = (TextView) findViewById(R.id.bt_file_list_scanpath_small);
		mTVScanNumSmall = (TextView) findViewById(R.id.bt_file_list_scannum_small);
		mWaitViewDivider = (ImageView) findViewById(R.id.bt_file_list_scanagain_divider);
		
		mEmptyLayout = (RelativeLayout) findViewById(R.id.bt_file_list_empty_layout);
		mManulScanFileListView = (FileExplorerListView) findViewById(R.id.bt_file_list);
		// The browser starts at ExplorerPaths.getRootPath and lists only .torrent files. Whatever
		// folder it shows when a scan starts becomes the scan root.
		mManulScanFileListView.initExplorer(ExplorerPaths.getRootPath(), ".torrent");
		mAutoScanFileListView = (FileExplorerListView) findViewById(R.id.bt_file_list_autoscan);
		mAutoScanFileListView.setFileList(mBtFileList);
		mBtnScanAgain = (Button) findViewById(R.id.bt_file_list_scanagain);
		changeMode(MODE_MANUL_SCAN);
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The slide-out animation is applied after finish so that it replaces the default exit
		// transition.
		overridePendingTransition(R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out);
	}

	private void setListeners() {
		// 切换手动添加与扫描模式的监听器
		mBtnSwitchMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving auto mode interrupts a running scan. The thread still posts whatever it
				// gathered, but saveScanResult skips writing once interrupted.
				if (mMode == MODE_AUTO_SCAN) {
					changeMode(MODE_MANUL_SCAN);
					if (mScanFileThread != null && !mScanFileThread.isInterrupted()) {
						mScanFileThread.interrupt();
						mScanFileThread = null;
						mWaitLayout.setVisibility(View.GONE);
					}
				} else {
					changeMode(MODE_AUTO_SCAN);
					// Starts the wait animation loop, which keeps ticking only while a wait layout
					// is visible.
					mAnimHandler.sendEmptyMessage(0);
					if (mIsFirstScan) {
						// On the first entry, a saved result is used if one exists, and this marks
						// the first scan as done so later scans use the small layout. Otherwise a
						// scan starts with the large wait layout.
						mBtFileList = getScanResult();
						if (mBtFileList.isEmpty()) {
							mScanFileThread = new ScanFileThread();
							mScanFileThread.start();
							mEmptyLayout.setVisibility(View.GONE);
							mWaitLayout.setVisibility(View.VISIBLE);
							mBtFileList.clear();
							mAutoScanFileListView.clearList();
							mBtnScanAgain.setText("取消");
						} else {
							mEmptyLayout.setVisibility(View.GONE);
							mAutoScanFileListView.refreshList(mBtFileList);
							mBtnScanAgain.setText("重新扫描");
							mIsFirstScan = false; 
						}
					} else {
						// Later entries reuse the list from the last scan and only restore the
						// empty hint.
						if(mBtFileList.isEmpty()) {
							mEmptyLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		// 手动选择BT文件的监听器
		mManulScanFileListView.setOnTorrentFileClickListener(new FileExplorerListView.OnTorrentFileClickListener() {
			@Override
			public void onTorrentFileSelected(String filePath) {
				// Checks that the file still exists, because the list may be older than the files
				// on disk.
				if (new File(filePath).exists()) {
					onTorrentFileClick(filePath);
				}
			}
		});

		// 扫描bt文件的监听器
		mAutoScanFileListView.setOnTorrentFileClickListener(new FileExplorerListView.OnTorrentFileClickListener() {
			@Override
			public void onTorrentFileSelected(String filePath) {
				if (new File(filePath).exists()) {
					onTorrentFileClick(filePath);
				}
			}
		});

		// 重新扫描按钮的监听器
		mBtnScanAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One button both starts and cancels. A visible wait layout for the current phase
				// means a scan is running, so a click cancels it.
				boolean isWaitViewShow = false;
				if(mIsFirstScan) {
					if(mWaitLayout.getVisibility() == View.VISIBLE) {
						isWaitViewShow = true;
					}
				} else {
					if(mWaitLayoutSmall.getVisibility() == View.VISIBLE) {
						isWaitViewShow = true;
					}					
				}
				
				if (!isWaitViewShow) {
					mScanFileThread = new ScanFileThread();
					mScanFileThread.start();
					
					mWaitLayoutSmall.setVisibility(View.VISIBLE);
					
					mEmptyLayout.setVisibility(View.GONE);
					mBtFileList.clear();
					mBtnScanAgain.setText("取消");
					mBtnScanAgain.setBackgroundResource(R.drawable.bt_cm_btn_shape_bg_selector);
					mWaitViewDivider.setVisibility(View.VISIBLE);
					
					// 启动动画
					mAnimHandler.sendEmptyMessage(0);
				} else {
					cancelScan();
				}
			}
		});
	}

	/** 是否已经添加过该种子 **/
	private boolean isReadAddBt(String currentName) {
		// For example, with the record "a.torrent*b.torrent*", the name "b.torrent" is found
		// because "*b.torrent*" appears, but "torrent" alone is not.
		PreferenceHelper get = PreferenceHelper.getInstance(this);
		String readAddBt = get.getString("added_bt_recodes", (String) null);
		if (readAddBt != null) {
			// Matching compares whole entries of the '*'-joined record.
			if (("*" + readAddBt).contains("*" + currentName + "*")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the text after the last '/', so "/sdcard/bt/a.torrent" gives "a.torrent". A null
	 * path or one without '/' gives null, which skips the duplicate check.
	 */
	private String getFileNameByPath(String path) {
		String fileName = null;
		if (path != null) {
			if (path.contains("/")) {
				int lastLineIndex = path.lastIndexOf("/");
				fileName = path.substring(lastLineIndex + 1, path.length());
			}
		}
		return fileName;
	}

	private String currentName;

	/**
	 * Checks run in order: network, sign-in, then duplicate name. Each failure shows a toast or
	 * the sign-in screen and stops. currentName is set before the asynchronous request, so
	 * saveBtAdded later records the most recent pick.
	 */
	private void onTorrentFileClick(String filePath) {
		if (!ToastUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, getString(R.string.network_disavailable), Toast.LENGTH_LONG);
			return;
		}
		if (!UserManager.getInstance().isLoggedIn()) {
			startActivity(new Intent(BTtorrentActivity.this, LoginActivity.class));
			return;
		}
		String fileName = getFileNameByPath(filePath);
		if (fileName != null) {
			if (isReadAddBt(fileName)) {
				ToastUtil.showToast(BTtorrentActivity.this, "该任务已经存在于在收藏", Toast.LENGTH_LONG);
				return;
			}
		}
		currentName = fileName;

		if (filePath != null && filePath.length() > 0) {
			final TorrentSeed torrentSeed = DownloadDirManager.getInstance().parseTorrentSeed(filePath);
			if (torrentSeed != null && torrentSeed.info_hash != null) {
				ToastUtil.showDialog(progressDialog, "正在验证地址...");
				String bt_url = "bt://" + torrentSeed.info_hash;
				Log.d("TAG", "url=" + bt_url);
			    VodPlayManager.getInstance().requestMediaInfo(bt_url, torrentSeed.title, mHandler);
			} else {
				ToastUtil.showToast(BTtorrentActivity.this, "BT种子解析失败", Toast.LENGTH_SHORT);
				return;
			}
		}
	}

	/** 关闭特殊BT对话框 **/
	private void dismissSpecialBtDialog() {
		if (mSpecialBtDialog != null) {
			try {
				if (mSpecialBtDialog.isShowing()) {
					mSpecialBtDialog.dismiss();
				}
				mSpecialBtDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Auto mode leaves the empty hint to its callers, because whether it shows depends on the scan
	 * state.
	 */
	private void changeMode(final int mode) {
		mMode = mode;
		if (mMode == MODE_MANUL_SCAN) {
			mTitle.setText("添加BT种子");
			mBtnSwitchMode.setText("扫描BT文件");
			mManulScanFileListView.setVisibility(View.VISIBLE);
			mAutoScanFileListView.setVisibility(View.GONE);
			mBtnScanAgain.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.GONE);
		} else if (mMode == MODE_AUTO_SCAN) {
			mTitle.setText("添加BT种子");
			mBtnSwitchMode.setText("手动添加");
			mManulScanFileListView.setVisibility(View.GONE);
			mAutoScanFileListView.setVisibility(View.VISIBLE);
			mBtnScanAgain.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 扫描当前目录下的所有bt文件，并保存扫描结果
	 * 
	 */
	private class ScanFileThread extends Thread {

		@Override
		public void run() {
			mCurScanNum = 0;
			// The scan root is the directory currently open in the manual file explorer.
			// The result is kept in a local list and handed to the UI thread, which replaces mBtFileList.
			ArrayList<String> result = scanFile(mManulScanFileListView.getmCurFile().getAbsolutePath());
			// The result is posted before it is saved, so the list appears without waiting for the
			// write.
			mHandler.obtainMessage(SCAN_BT_FILE, result).sendToTarget();

			saveScanResult(result);
		}
	}

	/**
	 * 遍历某一路径下的所有bt文件
	 * 
	 * @param rootPath
	 *            指定遍历的路径
	 */
	private ArrayList<String> scanFile(String rootPath) {
		// Walks the tree depth first, with no sorting, in the order listFiles returns. Null comes
		// back only for an empty root path or an interrupt on entry. A missing path gives an empty
		// list. Each non-empty directory posts one progress message after its own entries have
		// been handled.
		if (rootPath == null || rootPath.equals("") || Thread.currentThread().isInterrupted()) {
			return null;
		}

		File file = new File(rootPath);
		ArrayList<String> temBtFileList = new ArrayList<String>();

		if (!file.exists()) {
			return temBtFileList;
		}

		if (file.isDirectory()) // 是文件夹
		{
			File[] searchBt = file.listFiles();
			if (searchBt != null && searchBt.length > 0) {
				int searchBtCount = searchBt.length;
				// Checking the interrupt flag on every entry lets a cancel stop the walk quickly,
				// and the entries gathered so far are still returned upward.
				for (int i = 0; i < searchBtCount && !Thread.currentThread().isInterrupted(); i++) {
					if (searchBt[i].isDirectory()) {
						ArrayList<String> subFiles = scanFile(searchBt[i].getPath());
						if (subFiles != null) {
							temBtFileList.addAll(subFiles);
						}
					} else {
						// This test ignores case, so names ending in ".torrent" in any case
						// are collected.
						if (searchBt[i].getName().toLowerCase().endsWith(".torrent")) {
							temBtFileList.add(searchBt[i].getPath());
							mCurScanNum++;
						}
					}
				}
				mHandler.obtainMessage(SCAN_BT_FILE_SCAN_PATH, mCurScanNum, -1, file.getPath()).sendToTarget();
			}
		} else {
			if (file.getName().endsWith(".torrent")) {
				temBtFileList.add(file.getPath());
				mCurScanNum++;
			}
		}

		return temBtFileList;
	}

	/**
	 * 将扫描结果存放的当前目录的bt文件中
	 * 
	 * @param btFileList
	 *            bt文件名列表
	 */
	private void saveScanResult(ArrayList<String> btFileList) {
		// Returns without writing when there is no result or the thread has been interrupted.
		if (btFileList == null || Thread.currentThread().isInterrupted()) {
			return;
		}

		File file = new File(""); // 判断目录是否存在，不存在就新建一个
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(file, ""); // 判断文件是否存在，存在就删除
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile(); // 创建文件
		} catch (IOException e) {

		}
		FileWriter fw = null;
		BufferedWriter fos = null;

		try {
			fw = new FileWriter(file);
			fos = new BufferedWriter(fw);

			if (fos != null) {
				int btFileListSize = btFileList.size();
				// Caps the write at BT_MAX_SUB_FILE_NUM paths, one per line. For example, with 250
				// found, only the first 100 are kept, though the screen shows all 250.
				if (btFileListSize > BT_MAX_SUB_FILE_NUM) {
					btFileListSize = BT_MAX_SUB_FILE_NUM;
				}
				for (int i = 0; i < btFileListSize && !Thread.currentThread().isInterrupted(); i++) {
					fos.write(btFileList.get(i) + "\n");
				}
				fos.flush();
				fw.close();
				fos.close();
			}
		} catch (IOException e) {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e1) {

				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {

				}
			}
		}
	}

	/**
	 * 读取之前保存的扫描结果
	 */
	@SuppressWarnings("resource")
	private ArrayList<String> getScanResult() {
		// Reads the saved paths back, one per line. Any exception ends reading with whatever was
		// collected, and an empty list makes the first auto-mode entry start a fresh scan.
		ArrayList<String> btFileList = new ArrayList<String>();
		File file = new File("", "");
		FileReader fr = null;
		BufferedReader br = null;
		String bt_file_name = null;

		try {
			fr = new FileReader(file);
			br = new BufferedReader(fr);

			if (br != null) {
				while ((bt_file_name = br.readLine()) != null) {
					btFileList.add(bt_file_name);
				}
				br.close();
				fr.close();
			}
		} catch (Exception e) {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e1) {
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
				}
			}
		}
		return btFileList;
	}

	/**
	 * Interrupts the thread and hides the current wait layout, which also stops the animation loop
	 * at its next tick. The button text is restored only when the thread's final SCAN_BT_FILE
	 * message arrives.
	 */
	private void cancelScan() {
		if (mScanFileThread != null && !mScanFileThread.isInterrupted()) {
			mScanFileThread.interrupt();
			mScanFileThread = null;
		}
		mIsWaitShow = false;
		if(mIsFirstScan) {
			mWaitLayout.setVisibility(View.GONE);	
		} else {
			mWaitLayoutSmall.setVisibility(View.GONE);
		}	
	}

	// 通过进度条动画效果优化进度的显示
	private Handler mAnimHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isWaitViewShow = false;
			if(mIsFirstScan) {
				if(mWaitLayout.getVisibility() == View.VISIBLE) {
					isWaitViewShow = true;
				}
			} else {
				if(mWaitLayoutSmall.getVisibility() == View.VISIBLE) {
					isWaitViewShow = true;
				}					
			}			
			
			if (isWaitViewShow) {
				int level = mWaitView.getBackground().getLevel();
				mWaitView.getBackground().setLevel(level == 14 ? 0 : level + 1);
				
				int levelSmall = mWaitViewSmall.getBackground().getLevel();			
				mWaitViewSmall.getBackground().setLevel(levelSmall == 14 ? 0 : levelSmall + 1);
				
				mAnimHandler.sendEmptyMessageDelayed(0, 100);
			}
		}
	};

	// 返回文件名
	private String extractFileName(String filePath) {
		if (filePath == null || filePath.equals("")) {
			return null;
		}
		int startIndex = filePath.lastIndexOf('/');
		if (-1 == startIndex) {
			return null;
		}
        String fileName = filePath.substring(startIndex + 1);
        return fileName.substring(0, fileName.lastIndexOf('.'));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clearing the record limits the duplicate check to this activity's lifetime.
		PreferenceHelper put = PreferenceHelper.getInstance(this);
		put.putString("added_bt_recodes", null);
		
		mIsWaitShow = false;
		if (mScanFileThread != null && !mScanFileThread.isInterrupted()) {
			mScanFileThread.interrupt();
			mScanFileThread = null;
		}
		// Drops scan messages already queued, so none of them reaches views after destruction.
		mHandler.removeMessages(SCAN_BT_FILE);
		mHandler.removeMessages(SCAN_BT_FILE_SCAN_PATH);
		mBtFileList.clear();
	}
}
