/*
 * Lets the user browse directories and save the chosen one as the download directory. Listing runs
 * on a HandlerThread. onCreate and list clicks set showPath and send message 0 to that thread.
 * getAndShowFolders then fills the row list mList and the parallel path list there, and posts
 * SHOW_PATH and UPDATE_DIR to mHandler so the UI thread updates the label and the adapter. Row i
 * of the list opens path.get(i), so the two lists must be built in the same order. Save stores
 * currentPath through DownloadDirManager only if that directory is writable.
 */
package com.cyvolio.cloud.action.more;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class FileSelectActivity extends ListActivity
{
	Logger							log					= new Logger(FileSelectActivity.class);
	private static final String		ITEM_KEY			= "key";
	private static final String		ITEM_IMAGE			= "image";

	/**
	 * These what values are handled by mHandler on the UI thread; the 0 and 1 codes sent to
	 * hHandler are read separately by FolderThread.
	 */
	private static final int		SHOW_PATH			= 0;
	private static final int		UPDATE_DIR			= 1;
	private static final int		TRIG_UI_FALSE		= 2;

	private Button					mBtnSave;
	private ImageView				btnBack;
	private TextView				mTvNowPath;
	private RelativeLayout			mRlWaiting;
	private ListView				mLlLits;

	private String					rootPath			= "/";
	private String					currentPath			= rootPath;
	private String					showPath;
	private String					parentPath;
	private List<String>			path				= null;
	private ArrayList<HashMap<String, Object>>	mList;
	private SimpleAdapter			folderAdapter;

	/**
	 * The folder thread sets this while a listing is in progress, and the delayed message 1 reads
	 * it to decide whether to show the waiting view.
	 */
	private boolean					isSearchingFolders	= false;
	private LoadingDialog			mDialog;

	private Handler					mHandler			= new Handler()
														{

															@Override
															public void handleMessage(
																	final Message msg) {
																log.info("handleMessage msg.what = "
																		+ msg.what);
																switch (msg.what) {
																case SHOW_PATH:
																	mTvNowPath.setText(currentPath);
																	break;
																case UPDATE_DIR:
																	trigUI(true);
																	folderAdapter.notifyDataSetChanged();
																	setListAdapter(folderAdapter);
																	break;
																case TRIG_UI_FALSE:
																	trigUI(false);
																	break;
																default:
																	break;
																}
															}
														};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_folder_select);
		mTvNowPath = (TextView)findViewById(R.id.tvNowPath);
		mBtnSave = (Button)findViewById(R.id.btnSave);
		btnBack = (ImageView)findViewById(R.id.btnBack);
		mDialog = new LoadingDialog(this);
		mLlLits = this.getListView();
		mRlWaiting = (RelativeLayout)findViewById(R.id.rlPathWaiting);
		isSearchingFolders = false;

		mBtnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				// A trailing slash is added before the check and the save, so "/sdcard/Movies" is
				// stored as "/sdcard/Movies/".
				if (!currentPath.endsWith("/")) {
					currentPath += "/";
				}
				final File file = new File(currentPath);
				if (file != null && file.canWrite()) {
					// Only a result of 0 counts as success and closes the screen; any other value
					// leaves the user on this screen with a failure toast.
					final int result = DownloadDirManager.getInstance().setDownloadDir(currentPath);
					if (result == 0) {
						ToastUtil.showToast(FileSelectActivity.this, "下载存储目录设置成功", 1000);
						FileSelectActivity.this.finish();
					} else {
						ToastUtil.showToast(FileSelectActivity.this, "下载存储目录设置失败", 1000);
					}
				} else {
					ToastUtil.showToast(FileSelectActivity.this, "该目录不可写，请重新选择！", 1000);
				}

			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				FileSelectActivity.this.finish();
			}
		});

		trigUI(true);
		final String tmpPath = DownloadDirManager.getInstance().getDownloadDir();
		// With no saved directory, browsing starts in the CLOUDPLAY/DOWNLOAD folder under the SD
		// card root.
		showPath = tmpPath == null ? ToastUtil.getSdCardRoot() + "CLOUDPLAY/DOWNLOAD/" : tmpPath;
		hThread = new FolderThread("FolderGetThread");
		hThread.start();
		// The handler runs on the new thread's looper and uses the thread itself as its callback,
		// so message 0 lists showPath off the UI thread.
		hHandler = new Handler(hThread.getLooper(), hThread);
		hHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hHandler = null;
		// Quits the folder thread's looper so that thread can end; hHandler is cleared just
		// before.
		hThread.getLooper().quit();
	}

	private void getAndShowFolders(final String dirPath) {
		log.debug("dirPath+++++++++++++++++++++++++++++++++" + dirPath);

		isSearchingFolders = true;
		log.verbose("getDir start");
		currentPath = dirPath;
		final List<String> item = new ArrayList<String>();
		path = new ArrayList<String>();
		mList = new ArrayList<HashMap<String, Object>>();

		final File f = new File(currentPath);
		File[] files = f.listFiles();

		// listFiles returns null when the path is unreadable or is not a directory. Browsing then
		// falls back to the root, which also means no parent row is added below.
		if (files == null) {
			currentPath = rootPath;
			final File rootDir = new File(currentPath);
			files = rootDir.listFiles();
		}
		mHandler.obtainMessage(SHOW_PATH).sendToTarget();
		// Outside the root, row 0 is the parent entry and path.get(0) is the parent of the
		// requested directory, which keeps rows and paths aligned.
		if (!currentPath.equals(rootPath)) {

			item.add("上一级");
			addItem("上一级", R.drawable.back);

			parentPath = f.getParent();
			path.add(parentPath);
		}

		// Directory names are the keys of both maps, so tim and fim yield names and full paths in
		// the same String order, uppercase before lowercase. Names starting with a dot are
		// skipped. Example: in /a with subdirectories b, A and .x, the rows are parent, A, b and
		// path holds /, /a/A, /a/b.
		final TreeMap<String, String> tim = new TreeMap<String, String>();
		final TreeMap<String, String> fim = new TreeMap<String, String>();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {

					final String dir = files[i].getName();
					if (!dir.startsWith(".")) {
						tim.put(dir, dir);
						fim.put(dir, files[i].getPath());
					}
				}
			}
			// tailMap("") covers every key, since the empty string sorts before all other strings.
			item.addAll(tim.tailMap("").values());
			path.addAll(fim.tailMap("").values());

			// A new adapter is built over the new mList for each listing; it is attached to the
			// list only when UPDATE_DIR reaches the UI thread.
			folderAdapter = new SimpleAdapter(FileSelectActivity.this, mList,
					R.layout.more_folder_row_select, new String[] {
					ITEM_KEY, ITEM_IMAGE }, new int[] {
					R.id.tvFolderName, R.id.ivFolder });

			for (final String dir : tim.tailMap("").values())
				addItem(dir, R.drawable.icon_bt_folder);

			isSearchingFolders = false;
			log.verbose("getDir end");
			// UPDATE_DIR is sent only when files is non-null, so if even the root cannot be
			// listed, the list is not refreshed.
			mHandler.obtainMessage(UPDATE_DIR).sendToTarget();
		}
	}

	private void addItem(final String fileName, final int imageId) {
		final HashMap<String, Object> item = new HashMap<String, Object>();
		item.put(ITEM_KEY, fileName);
		item.put(ITEM_IMAGE, imageId);
		mList.add(item);
	}

	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		if (path == null || path.size() == 0) {
			return;
		}
		if (position < 0 || position >= path.size()) {
			return;
		}

		showPath = path.get(position);
		if (showPath == null) {
			ToastUtil.showToast(this, "操作失败，请确保SD卡已插入！", 1000);
			return;
		}
		final File f = new File(showPath);
		// An unreadable entry gets the "not readable" toast; a readable entry that is not a
		// directory gets the SD card toast.
		if (f == null || !f.isDirectory() || !f.canRead()) {
			if (!f.canRead()) {
				ToastUtil.showToast(this, "该目录不可读,请重新选择！", 1000);
			} else {
				ToastUtil.showToast(this, "操作失败，请确保SD卡已插入！", 1000);
			}
		} else {
			mBtnSave.setEnabled(false);
			// Message 0 starts the listing. UPDATE_DIR has the value 1, which FolderThread reads
			// 200 ms later as "show the waiting view if that listing has not finished yet".
			hHandler.sendEmptyMessage(0);
			hHandler.sendEmptyMessageDelayed(UPDATE_DIR, 200);
		}

	}

	/**
	 * true shows the list, hides the waiting view and enables save. false makes the list invisible
	 * while keeping its space, shows the waiting view and disables save.
	 */
	private void trigUI(final boolean isTriged) {
		if (isTriged) {
			mLlLits.setVisibility(View.VISIBLE);
			mRlWaiting.setVisibility(View.GONE);
			mBtnSave.setEnabled(true);
		} else {
			mLlLits.setVisibility(View.INVISIBLE);
			mRlWaiting.setVisibility(View.VISIBLE);
			mBtnSave.setEnabled(false);
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private Handler	hHandler;
	private FolderThread hThread;

	/**
	 * 在后台线程中读取目录；消息 0 读取 showPath，消息 1 在仍在读取时显示等待界面
	 */
	class FolderThread extends HandlerThread implements Handler.Callback
	{

		public FolderThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				getAndShowFolders(showPath);
			} else if (msg.what == 1 && isSearchingFolders) {
				mHandler.sendEmptyMessage(TRIG_UI_FALSE);
			}
			return false;
		}
	
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.translate_between_interface_left_in, R.anim.translate_between_interface_right_out);
	}
}
