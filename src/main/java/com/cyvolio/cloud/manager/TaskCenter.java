package com.cyvolio.cloud.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.model.TaskStateDispatcher;
import com.cyvolio.cloud.service.DownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone's download tasks as the shared-video screens see them: the task list, work run off
 * the main thread, the state changes of tasks (one listener, told the task and its id), and
 * deleting a task (the callback hears 0 when it is gone).
 */
public final class TaskCenter {

	public interface TaskStateListener {
		void onTaskStateChanged(TaskInfo task, int event);
	}

	public interface TaskDeleteCallback {
		void onResult(int result);
	}

	private static final TaskCenter INSTANCE = new TaskCenter();

	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private volatile TaskStateListener stateListener;

	private TaskCenter() {
		TaskStateDispatcher.getInstance().addListener(new TaskStateDispatcher.Listener() {
			@Override
			public void onStateChanged(TaskInfo task, int newState) {
				TaskStateListener l = stateListener;
				if (l != null) {
					l.onTaskStateChanged(task, task.mTaskId);
				}
			}

			@Override
			public void onProgress(TaskInfo task) {
			}

			@Override
			public void onRunningTasks(List<TaskInfo> running) {
			}
		});
	}

	public static TaskCenter getInstance() {
		return INSTANCE;
	}

	/** Runs the work off the main thread. */
	public void execute(Runnable work) {
		worker.execute(work);
	}

	/** The phone's tasks; none while the download service is not running. */
	public List<TaskInfo> getTaskInfos() {
		DownloadService service = DownloadService.getInstance();
		return service == null ? new ArrayList<TaskInfo>() : service.getAllTasks();
	}

	/** The one listener told of task state changes; null stops telling. */
	public void setStateListener(TaskStateListener listener) {
		stateListener = listener;
	}

	/** Deletes a task, with its file when deleteFile is set; the callback hears 0 when it is gone. */
	public void deleteTask(int taskId, boolean deleteFile, final TaskDeleteCallback callback) {
		DownloadService service = DownloadService.getInstance();
		if (service == null) {
			callback.onResult(-1);
			return;
		}
		service.deleteTask(taskId, deleteFile ? 1 : 0, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				callback.onResult(msg.arg1);
			}
		});
	}
}
