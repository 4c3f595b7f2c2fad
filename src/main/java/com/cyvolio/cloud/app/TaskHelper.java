package com.cyvolio.cloud.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Hands the results of task creation to the screen that asked: the download engine answers the
 * listener handler with arg1 the result and arg2 the task id.
 */
public class TaskHelper {

	/** The handler to give the engine for a task created from this screen. */
	public Handler getTaskListener(TaskHost host) {
		final WeakReference<TaskHost> ref = new WeakReference<TaskHost>(host);
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				TaskHost h = ref.get();
				if (h != null) {
					h.onTaskCreated(msg.arg1, msg.arg2);
				}
			}
		};
	}
}
