package com.cyvolio.cloud.model;

import android.content.SharedPreferences;

import com.cyvolio.cloud.app.BrothersApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves each task's TaskAdditionInfo in the app's preferences ("task_addition"), keyed by task id,
 * so it outlives the process the way the engine's own task table does.
 */
public final class TaskAdditionStore {
	private static TaskAdditionStore sInstance;

	public static synchronized TaskAdditionStore getInstance() {
		if (sInstance == null) {
			sInstance = new TaskAdditionStore();
		}
		return sInstance;
	}

	private SharedPreferences prefs() {
		return BrothersApplication.getInstance().getSharedPreferences("task_addition", 0);
	}

	public void save(TaskAdditionInfo info) {
		if (info == null) {
			return;
		}
		try {
			prefs().edit().putString(String.valueOf(info.taskId), info.toJson().toString()).apply();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The saved record, or null. */
	public TaskAdditionInfo get(int taskId) {
		String json = prefs().getString(String.valueOf(taskId), null);
		if (json == null) {
			return null;
		}
		try {
			return TaskAdditionInfo.fromJson(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	public void remove(int taskId) {
		prefs().edit().remove(String.valueOf(taskId)).apply();
	}
}
