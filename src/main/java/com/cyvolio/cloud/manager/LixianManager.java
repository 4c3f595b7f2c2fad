package com.cyvolio.cloud.manager;

import android.os.Handler;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.common.lixian.XLLX_FILETYPE;
import com.cyvolio.common.lixian.XLLX_TASKDETAIL;
import com.cyvolio.common.lixian.XLLixianBtTask;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's offline space for the XlShare screens: the files of an offline BT task, told
 * to the registered handlers as {@link #MSG_BT_SUBTASKS} (obj the files as a List of TaskInfo) or
 * {@link #MSG_BT_SUBTASKS_FAILED}; and the folder finished files are downloaded to.
 */
public final class LixianManager {

	public static final int MSG_BT_SUBTASKS_FAILED = 3006;
	public static final int MSG_BT_SUBTASKS = 3007;
	/** A sub-task that is itself a folder (a BT task inside the task). */
	public static final int TASK_TYPE_FOLDER = 5;
	private static final int PAGE = 1000;

	private static final LixianManager INSTANCE = new LixianManager();

	private final List<Handler> handlers = new ArrayList<Handler>();

	private LixianManager() {
	}

	public static LixianManager getInstance() {
		return INSTANCE;
	}

	public synchronized void addHandler(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	private void tell(int what, Object obj) {
		List<Handler> copy;
		synchronized (this) {
			copy = new ArrayList<Handler>(handlers);
		}
		for (Handler h : copy) {
			h.obtainMessage(what, obj).sendToTarget();
		}
	}

	/** Reads the files of the offline BT task taskId. */
	public void requestBtSubTasks(final long taskId) {
		UserManager user = UserManager.getInstance();
		com.cyvolio.common.lixian.XLLixianUtil.getInstance().setUserInfo(user.getUserId(), user.getSessionId());
		XLLX_TASKDETAIL detail = new XLLX_TASKDETAIL();
		detail.taskid = taskId;
		detail.filetype = new XLLX_FILETYPE(XLLX_FILETYPE.CLASS_DIRECTORY);
		new XLLixianBtTask(detail).obtainSubTasks(0, 0, PAGE, 0, null, new XLLixianListener() {
			@Override
			public boolean OnObtainBtSubTasks(int errorCode, String scid, int address, XLLixianTask mainTask,
					XLLixianTask[] subTasks, int selectStart, int totalCount, Object userdata) {
				if (errorCode != 0 || subTasks == null) {
					tell(MSG_BT_SUBTASKS_FAILED, null);
					return true;
				}
				List<TaskInfo> files = new ArrayList<TaskInfo>();
				for (XLLixianTask sub : subTasks) {
					files.add(toTaskInfo(sub.getDetailInfo()));
				}
				tell(MSG_BT_SUBTASKS, files);
				return true;
			}
		});
	}

	private static TaskInfo toTaskInfo(XLLX_TASKDETAIL d) {
		TaskInfo t = new TaskInfo();
		t.mLxTaskId = d.taskid;
		t.mFileName = d.taskname;
		t.fileSize = d.filesize;
		t.mFileSize = d.filesize;
		t.cid = d.cid;
		t.gcid = d.gcid;
		t.mUrl = d.lixian_url;
		t.isFromLX = true;
		t.task_type = d.filetype != null && d.filetype.getClassType() == XLLX_FILETYPE.CLASS_DIRECTORY
				? TASK_TYPE_FOLDER : 0;
		return t;
	}

	/** The folder this phone downloads to (ends with a separator). */
	public String getDownloadPath() {
		String dir = DownloadDirManager.getInstance().getDownloadDir();
		return dir.endsWith("/") ? dir : dir + "/";
	}
}
