package com.cyvolio.cloud.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.remotectrl.response.StatusMapResponse;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.web.WebPage;

import java.util.List;

/**
 * Base of the screens that create download tasks: from a link, from a cid/gcid, from a torrent, or
 * a batch of them. On a mobile network the user confirms first. Results come back to the
 * caller's Handler (100 created, 101 failed), which hands them to handleTaskOperator (or, in a
 * batch, to updateBatchDialog); onCreateTask tells the screen and its pages whether a task was
 * made.
 */
public class ThunderTask extends BaseActivity {
	public static final String TAG = "ThunderTask";

	/** The screen's fragments (its pages). */
	protected FragmentManager mFragmentManager;

	/** Shows the box's answer to a remote download (message 9000). */
	final Handler mRemoteHandler = new ThunderTaskWeakHandler(this);

	private int mBatchTotal;
	private int mBatchDone;
	private int mBatchSucceeded;
	private ProgressDialog mBatchDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getSupportFragmentManager();
	}

	/** A message with one button; confirmListener, when given, runs on it. */
	public void popupOneBtnDialog(String message, DialogInterface.OnClickListener confirmListener) {
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.known, confirmListener).show();
		}
	}

	/* ---------------------------- creating tasks ---------------------------- */

	/**
	 * A task from a link. type 1 asks before downloading over a mobile network. openDir is kept
	 * for the callers that open the download folder afterwards.
	 */
	public void createLocalTask(String url, String fileName, long fileSize, String refUrl, String cookie,
			String posterUrl, int type, TaskParams params, Handler handler, boolean openDir) {
		if (params == null) {
			params = new TaskParams(0, url, refUrl);
		}
		if (TextUtils.isEmpty(url) || DownloadService.getInstance() == null) {
			onCreateTask(false, params.sourceType);
			updateBatchDialog(false, 0, 0, fileName);
			return;
		}
		ThunderTaskDownloadConfirmListener create = new ThunderTaskDownloadConfirmListener(this, fileName, url,
				fileSize, refUrl, null, params, cookie, type, posterUrl, handler);
		confirmThenRun(type, create, new ThunderTaskCancelCreateListener(this, params));
	}

	/** A task known by its cid and gcid, when there is no link. */
	public void createLocalTaskByCid(String fileName, long fileSize, String cid, String gcid, String posterUrl,
			int type, TaskParams params, Handler handler, boolean openDir) {
		if (params == null) {
			params = new TaskParams(0, null, null);
		}
		if ((TextUtils.isEmpty(cid) && TextUtils.isEmpty(gcid)) || DownloadService.getInstance() == null) {
			onCreateTask(false, params.sourceType);
			updateBatchDialog(false, 0, 0, fileName);
			return;
		}
		ThunderTaskDownloadUrlListener create = new ThunderTaskDownloadUrlListener(this, fileName, null, gcid,
				cid, fileSize, params, null, type, null, handler);
		confirmThenRun(type, create, new ThunderTaskSkipCreateListener(this, params));
	}

	/** A BT task from a torrent with the chosen file indexes. */
	public void createBtTask(String torrentPath, String name, int[] fileIndexes, int type, int reportType,
			Handler handler) {
		if (TextUtils.isEmpty(torrentPath) || DownloadService.getInstance() == null) {
			onCreateTask(false, type);
			return;
		}
		TaskParams params = new TaskParams(reportType, torrentPath, null);
		ThunderTaskDownloadDialogListener create = new ThunderTaskDownloadDialogListener(this, torrentPath, name,
				fileIndexes, reportType, handler, params, type);
		confirmThenRun(1, create, new ThunderTaskCreateDialogListener(this, type));
	}

	/** One resource found on a page: by its link when it has one, else by its ids. */
	public void createTask(DownData data, Handler handler, TaskParams params, boolean openDir) {
		if (data == null) {
			onCreateTask(false, params == null ? 0 : params.sourceType);
			return;
		}
		if (params == null) {
			params = new TaskParams(data.sourceType, data.url, data.referer);
		}
		String url = !TextUtils.isEmpty(data.url) ? data.url : data.downloadUrl;
		String name = data.fileName != null ? data.fileName : data.name;
		long size = data.fileSize != 0 ? data.fileSize : data.size;
		String referer = data.referer != null ? data.referer : data.refUrl;
		if (!TextUtils.isEmpty(url)) {
			createLocalTask(url, name, size, referer, null, null, 1, params, handler, openDir);
		} else {
			createLocalTaskByCid(name, size, data.cid, data.gcid, null, 1, params, handler, openDir);
		}
	}

	/** Several resources at once; their results are counted in the batch dialog. */
	public void createTasks(List<DownData> list, Handler handler, int sourceType, WebPage from) {
		createTasks(0, list, handler, sourceType, from);
	}

	public void createTasks(int eventType, List<DownData> list, Handler handler, int sourceType, WebPage from) {
		if (list == null || list.isEmpty()) {
			onCreateTask(false, sourceType);
			return;
		}
		mBatchTotal = list.size();
		mBatchDone = 0;
		mBatchSucceeded = 0;
		mBatchDialog = new ProgressDialog(this);
		mBatchDialog.setMessage(getString(R.string.task_batch_progress, 0, mBatchTotal));
		mBatchDialog.show();
		for (DownData data : list) {
			TaskParams params = new TaskParams(eventType, sourceType, data.url, null);
			params.referer = data.referer;
			if (from != null) {
				StatReporter2.reportWebPage(data.url, from);
			}
			// Confirmation was asked once for the whole batch by the page.
			String url = !TextUtils.isEmpty(data.url) ? data.url : data.downloadUrl;
			if (!TextUtils.isEmpty(url)) {
				createLocalTask(url, data.fileName, data.fileSize, data.referer, null, null, 0, params, handler, false);
			} else {
				createLocalTaskByCid(data.fileName, data.fileSize, data.cid, data.gcid, null, 0, params, handler, false);
			}
		}
	}

	/** Runs create at once, or after the user agrees when type 1 meets a mobile network. */
	private void confirmThenRun(int type, DialogInterface.OnClickListener create,
			DialogInterface.OnClickListener cancel) {
		if (type == 1 && NetworkUtil.isMobileConnected(this) && !NetworkUtil.isWifiConnected(this)) {
			new AlertDialog.Builder(this).setMessage(R.string.task_mobile_network_confirm)
					.setPositiveButton(R.string.task_download, create).setNegativeButton(R.string.task_cancel, cancel)
					.show();
		} else {
			create.onClick(null, 0);
		}
	}

	/* ---------------------------- results ---------------------------- */

	public boolean isBatch() {
		return mBatchTotal > 0;
	}

	/** Counts one result of the batch; the last one closes the dialog and tells the totals. */
	public void updateBatchDialog(boolean success, int result, int taskId, String fileName) {
		if (!isBatch()) {
			return;
		}
		mBatchDone++;
		if (success) {
			mBatchSucceeded++;
		}
		if (mBatchDialog != null) {
			mBatchDialog.setMessage(getString(R.string.task_batch_progress, mBatchDone, mBatchTotal));
		}
		if (mBatchDone >= mBatchTotal) {
			if (mBatchDialog != null && mBatchDialog.isShowing()) {
				mBatchDialog.dismiss();
			}
			mBatchDialog = null;
			ToastUtil.showToast(this, getString(R.string.task_batch_result, mBatchSucceeded, mBatchTotal - mBatchSucceeded));
			mBatchTotal = 0;
		}
	}

	/** Tells the user how a task operation ended: what is the engine's message, result its code. */
	public void handleTaskOperator(int what, int result, int taskId, TaskInfo info) {
		int text;
		switch (what) {
		case TaskInfo.ADD_TASK_SUCCESS:
			text = R.string.task_created;
			break;
		case TaskInfo.ADD_TASK_FAILED:
			if (result == TaskInfo.TASK_ALREADY_EXIST) {
				// the existing task (taskId) is offered for viewing in the download list
				if (!isFinishing()) {
					new AlertDialog.Builder(this).setMessage(R.string.alarm_task_exists)
							.setPositiveButton(R.string.alarm_view_task, new DownloadListDialogListener(this, taskId))
							.setNegativeButton(R.string.task_cancel, null).show();
				}
				return;
			} else if (result == TaskInfo.FILE_ALERADY_EXIST) {
				text = R.string.task_file_exists;
			} else if (result == TaskInfo.SPACE_NOT_ENOUGH || result == TaskInfo.INSUFFICIENT_DISK_SPACE) {
				text = R.string.task_no_space;
			} else {
				text = R.string.task_create_failed;
			}
			break;
		case TaskInfo.DELETE_TASK:
			text = result == 0 ? R.string.task_deleted : R.string.task_delete_failed;
			break;
		case TaskInfo.PAUSE_TASK_FAILED:
			text = R.string.task_pause_failed;
			break;
		case TaskInfo.RESUME_TASK_FAILED:
			text = R.string.task_resume_failed;
			break;
		default:
			return;
		}
		ToastUtil.showToast(this, getString(text));
	}

	/**
	 * Whether a task was made, with the source type or task id; passed on to this screen's pages.
	 */
	protected void onCreateTask(boolean created, int type) {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments == null) {
			return;
		}
		for (Fragment f : fragments) {
			if (f instanceof BaseFragment && f.isAdded()) {
				((BaseFragment) f).onCreateTask(created, type);
			}
		}
	}

	/** Reports where a created task came from. */
	void reportDownSrc(TaskParams params) {
		if (params != null) {
			StatReporter2.reportTaskModel(params);
		}
	}

	/** The box answered a remote download: its message is shown over this screen. */
	void sendRemoteResultMsg(StatusMapResponse response) {
		mRemoteHandler.obtainMessage(9000, response).sendToTarget();
	}
}
