/*
 * Fans the download engine's task events out to the registered listeners: getInstance returns one
 * static dispatcher, and each dispatch call walks its list in registration order on the caller's
 * own thread before returning.
 */
package com.cyvolio.cloud.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the download engine's task events (state changes, progress of one task, the running
 * list) on to the listeners registered here.
 */
public final class TaskStateDispatcher {
	public interface Listener {
		void onStateChanged(TaskInfo task, int newState);

		void onProgress(TaskInfo task);

		void onRunningTasks(List<TaskInfo> running);
	}

	private static final TaskStateDispatcher INSTANCE = new TaskStateDispatcher();
	/**
	 * A copy-on-write list lets a listener add or remove itself during a dispatch, since each loop
	 * iterates a snapshot of the list.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	public static TaskStateDispatcher getInstance() {
		return INSTANCE;
	}

	public void addListener(Listener listener) {
		// Adding a listener twice is ignored, so it hears each event once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public void dispatchStateChanged(TaskInfo task, int newState) {
		for (Listener l : listeners) {
			l.onStateChanged(task, newState);
		}
	}

	public void dispatchProgress(TaskInfo task) {
		for (Listener l : listeners) {
			l.onProgress(task);
		}
	}

	public void dispatchRunningTasks(List<TaskInfo> running) {
		for (Listener l : listeners) {
			l.onRunningTasks(running);
		}
	}
}
