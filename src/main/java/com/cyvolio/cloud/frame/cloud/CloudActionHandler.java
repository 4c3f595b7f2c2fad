/*
 * Routes the cloud screen's list and page callbacks to its CloudFragment. Edit-mode, count, title
 * and file-info events go to the fragment's own methods. Task operations and new downloads go to
 * the host activity, and only when that activity is a ThunderTask. Playback goes to the VodManager
 * singleton, and activity launches go through the fragment's current activity.
 */
package com.cyvolio.cloud.frame.cloud;

import android.content.Intent;
import android.text.TextUtils;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VodPlayInfo;

final class CloudActionHandler implements CloudActionCallbacks {
	final CloudFragment fragment;

	CloudActionHandler(CloudFragment target) {
		this.fragment = target;
	}

	@Override
	public final void onItemClicked(int pos) {
		fragment.setEditMode(true, pos);
	}

	@Override
	public final void onTaskOperated(int where, TaskInfo task) {
		// A where of -1 is dropped. Nothing happens while the fragment is detached or hosted
		// elsewhere, because getActivity() then fails the instanceof test.
		if (fragment.getActivity() instanceof ThunderTask && where != -1) {
			((ThunderTask) fragment.getActivity()).handleTaskOperator(
					101,
					102409, where, task);
		}
	}

	@Override
	public final void onTitleChanged(int tab, CharSequence name) {
		// Titles for any tab other than currentTab are ignored, so only the tab on screen shows a
		// toast.
		if (tab == fragment.currentTab) {
			fragment.showToast(name);
		}
	}

	@Override
	public final void onStartActivity(Intent intent) {
		// Skipped when the fragment has no activity or the intent is null, so no launch is
		// attempted while detached.
		if (fragment.getActivity() != null && intent != null) {
			fragment.getActivity().startActivity(intent);
		}
	}

	@Override
	public final void onCreateTask(DownData data, TaskParams params, boolean merge) {
		if (fragment.getActivity() instanceof ThunderTask && data != null) {
			((ThunderTask) fragment.getActivity()).createTask(data,
					fragment.uiHandler, params, false);
			// With merge set, the task's URL joins selectedIds. CloudMessageHandler later removes
			// it on message 100 and pauses that task.
			if (merge && data != null && !TextUtils.isEmpty(data.url)) {
				fragment.selectedIds.add(data.url);
			}
		}
	}

	@Override
	public final void onPlayVod(VodPlayInfo info) {
		VodManager.getInstance().play(fragment.getActivity(), info);
	}

	@Override
	public final void onFileAction(String name, long size, String type) {
		fragment.showTaskInfoDialog(name, size, type);
	}

	@Override
	public final void onStateChanged(boolean edit, int state) {
		fragment.setEditMode(edit, state);
	}

	@Override
	public final void onPageSelected(int pos) {
		fragment.updateEditCount(pos);
	}
}
